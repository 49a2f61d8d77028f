/*
 * Binds the study pet feed item, whose root is a material card holding two text views. inflate
 * creates the layout and hands its root to bind; bind can also wrap a view inflated elsewhere. The
 * root is used directly as the card, so only the emoji and message views are searched. The first
 * one missing, in lookup order, ends binding with an exception naming it.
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

public final class ItemFeedStudyPetBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind takes the root as this card.
   */
  @NonNull
  public final MaterialCardView studyPetCard;

  @NonNull
  public final TextView studyPetEmoji;

  @NonNull
  public final TextView studyPetMessage;

  private ItemFeedStudyPetBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView studyPetCard, @NonNull TextView studyPetEmoji,
      @NonNull TextView studyPetMessage) {
    this.rootView = rootView;
    this.studyPetCard = studyPetCard;
    this.studyPetEmoji = studyPetEmoji;
    this.studyPetMessage = studyPetMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedStudyPetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the card has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedStudyPetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; the card itself goes to bind, and addView attaches
    // it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feed_study_pet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedStudyPetBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // id is not assigned yet; a wrong root type fails on this cast with ClassCastException
      // before any break could read it.
      MaterialCardView studyPetCard = (MaterialCardView) rootView;

      // Every check after this line sets id first, so a break always carries a real id.
      id = R.id.studyPetEmoji;
      TextView studyPetEmoji = ViewBindings.findChildViewById(rootView, id);
      if (studyPetEmoji == null) {
        break missingId;
      }

      // Example: if the emoji view exists but the message view does not, id ends as
      // R.id.studyPetMessage.
      id = R.id.studyPetMessage;
      TextView studyPetMessage = ViewBindings.findChildViewById(rootView, id);
      if (studyPetMessage == null) {
        break missingId;
      }

      return new ItemFeedStudyPetBinding((MaterialCardView) rootView, studyPetCard, studyPetEmoji,
          studyPetMessage);
    }
    // Only the two child ids can arrive here; the root card is never reported as missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
