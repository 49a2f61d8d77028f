/*
 * Binds the feed stats card, whose material card root contains a linear layout and four text
 * views. inflate builds the layout and passes its root to bind, and bind can also wrap a view
 * inflated elsewhere. Unlike the root, the linear layout is a child found by id, so all five
 * children are checked in a fixed order. The first one missing ends binding with an exception
 * naming its resource.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class ItemFeedStatsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A child of the root found by id, not the root itself.
   */
  @NonNull
  public final LinearLayout cardQuickTest;

  @NonNull
  public final TextView chancesText;

  @NonNull
  public final TextView jeeCountdownText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView streakText;

  /**
   * Private; bind calls it only once all five children are found, so every field is non-null.
   */
  private ItemFeedStatsBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout cardQuickTest, @NonNull TextView chancesText,
      @NonNull TextView jeeCountdownText, @NonNull TextView rankText,
      @NonNull TextView streakText) {
    this.rootView = rootView;
    this.cardQuickTest = cardQuickTest;
    this.chancesText = chancesText;
    this.jeeCountdownText = jeeCountdownText;
    this.rankText = rankText;
    this.streakText = streakText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate leaves the card without container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the card layout params from the parent while returning the
    // card itself; addView attaches it only when requested and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feed_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardQuickTest;
      // If cardQuickTest is not present, id already holds its id here, so the exception names it
      // and no text view is searched.
      LinearLayout cardQuickTest = ViewBindings.findChildViewById(rootView, id);
      if (cardQuickTest == null) {
        break missingId;
      }

      id = R.id.chancesText;
      TextView chancesText = ViewBindings.findChildViewById(rootView, id);
      if (chancesText == null) {
        break missingId;
      }

      id = R.id.jeeCountdownText;
      TextView jeeCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (jeeCountdownText == null) {
        break missingId;
      }

      // Example: with the first three children found but rankText absent, id stays at
      // R.id.rankText and streakText is skipped.
      id = R.id.rankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.streakText;
      TextView streakText = ViewBindings.findChildViewById(rootView, id);
      if (streakText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemFeedStatsBinding((MaterialCardView) rootView, cardQuickTest, chancesText,
          jeeCountdownText, rankText, streakText);
    }
    // Only reached after a break, so id holds the first missing child, shown in package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
