/*
 * Binds the leaderboard row, whose root is a material card holding four text views. inflate builds
 * the layout and forwards its root to bind; bind can also wrap a view inflated elsewhere. Each
 * text view is resolved once, in a fixed order, and stored in a public field. The first one that
 * cannot be found stops binding with an exception naming its resource.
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

public final class ItemLeaderboardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView scoreLabel;

  @NonNull
  public final TextView scoreText;

  /**
   * Private; bind calls it only after all four lookups succeed, so no field is null.
   */
  private ItemLeaderboardBinding(@NonNull MaterialCardView rootView, @NonNull TextView nameText,
      @NonNull TextView rankText, @NonNull TextView scoreLabel, @NonNull TextView scoreText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.rankText = rankText;
    this.scoreLabel = scoreLabel;
    this.scoreText = scoreText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the card gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params from it while still returning the card;
    // addView attaches it when asked, and a null parent then fails.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.nameText;
      // The result is cast to TextView, so a view with this id of another type throws
      // ClassCastException rather than reaching the missing-view path.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.rankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      // Example: with nameText and rankText present but no scoreLabel, id ends as R.id.scoreLabel
      // and scoreText is never searched.
      id = R.id.scoreLabel;
      TextView scoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (scoreLabel == null) {
        break missingId;
      }

      id = R.id.scoreText;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemLeaderboardBinding((MaterialCardView) rootView, nameText, rankText, scoreLabel,
          scoreText);
    }
    // Only reached after a break; the id is reported in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
