/*
 * Binds the feed header layout: a linear root holding three text views and an image button.
 * inflate builds the layout and forwards the root to bind, and bind can also be applied to a view
 * inflated elsewhere. bind resolves each child once in a fixed order and stores it in a public
 * field. The first child not found stops binding with an exception naming that child's resource.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ItemFeedHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final TextView notifBadge;

  @NonNull
  public final ImageButton notifButton;

  @NonNull
  public final TextView welcomeText;

  /**
   * Called only by bind after all four lookups have succeeded, so none of the fields is null.
   */
  private ItemFeedHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView languageText,
      @NonNull TextView notifBadge, @NonNull ImageButton notifButton,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.languageText = languageText;
    this.notifBadge = notifBadge;
    this.notifButton = notifButton;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; the header root is returned and attached
    // below only when asked. attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(R.layout.item_feed_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.languageText;
      // The lookup result is cast to the declared type, so a view with this id that is not a
      // TextView raises ClassCastException instead of taking the missing-view path.
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.notifBadge;
      TextView notifBadge = ViewBindings.findChildViewById(rootView, id);
      if (notifBadge == null) {
        break missingId;
      }

      id = R.id.notifButton;
      // Example: with both text views found but no notifButton, id ends as R.id.notifButton and
      // welcomeText is never searched.
      ImageButton notifButton = ViewBindings.findChildViewById(rootView, id);
      if (notifButton == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemFeedHeaderBinding((LinearLayout) rootView, languageText, notifBadge,
          notifButton, welcomeText);
    }
    // Reached only through a break; getResourceName gives the package:type/name form of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
