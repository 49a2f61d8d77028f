/*
 * Binds the notification row, whose root is a material card holding three text views and a plain
 * view. inflate creates the layout and passes its root to bind, and bind can also wrap a view
 * inflated elsewhere. bind looks up each child once in a fixed order and stores it in a public
 * field. The first child not found ends binding with an exception naming its resource.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View unreadDot;

  /**
   * Called only by bind after every lookup has succeeded, so each field is non-null.
   */
  private ItemNotificationBinding(@NonNull MaterialCardView rootView, @NonNull TextView bodyText,
      @NonNull TextView timeText, @NonNull TextView titleText, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the card has no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params; the card itself is returned and attached below
    // on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Example: with bodyText and timeText found but titleText absent, id ends as R.id.titleText
      // and unreadDot is never searched.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      // No cast to a narrower type happens here, so only the absence of this id, not the type of
      // the view that has it, can stop binding.
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemNotificationBinding((MaterialCardView) rootView, bodyText, timeText, titleText,
          unreadDot);
    }
    // Reached only through a break, so id names the first missing child in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
