/*
 * Binds the feed categories layout: a linear root containing three material cards, reachable as
 * public fields once bind succeeds. inflate builds the layout and passes its root to bind, and
 * bind can also wrap a view inflated elsewhere. Each card is looked up once, in a fixed order, and
 * the first one that is not found aborts binding with an exception carrying its resource name.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class ItemFeedCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardAchievements;

  @NonNull
  public final MaterialCardView cardLeaderboard;

  @NonNull
  public final MaterialCardView cardSchedule;

  /**
   * Private so that instances come only from bind, which has already confirmed that all three
   * cards exist.
   */
  private ItemFeedCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardAchievements, @NonNull MaterialCardView cardLeaderboard,
      @NonNull MaterialCardView cardSchedule) {
    this.rootView = rootView;
    this.cardAchievements = cardAchievements;
    this.cardLeaderboard = cardLeaderboard;
    this.cardSchedule = cardSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is supplied only so layout params can be built; attaching is done by addView below,
    // so the linear root, not the parent, reaches bind. attachToParent set to true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_feed_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedCategoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardAchievements;
      // If this card is found but the leaderboard card is absent, the next check leaves with id at
      // R.id.cardLeaderboard and the schedule card is never searched.
      MaterialCardView cardAchievements = ViewBindings.findChildViewById(rootView, id);
      if (cardAchievements == null) {
        break missingId;
      }

      id = R.id.cardLeaderboard;
      MaterialCardView cardLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (cardLeaderboard == null) {
        break missingId;
      }

      id = R.id.cardSchedule;
      MaterialCardView cardSchedule = ViewBindings.findChildViewById(rootView, id);
      if (cardSchedule == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ItemFeedCategoriesBinding((LinearLayout) rootView, cardAchievements,
          cardLeaderboard, cardSchedule);
    }
    // Converts the numeric id to its package:type/name form so the message shows which card is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
