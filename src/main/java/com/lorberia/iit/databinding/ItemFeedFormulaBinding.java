/*
 * Binds the formula feed item, whose root is itself a material card holding two text views and an
 * image. inflate creates the layout and passes its root to bind; bind may also be called on a view
 * inflated elsewhere. The root is cast rather than searched for, so only the three children can be
 * missing. The first absent one, in lookup order, ends binding with an exception that names it.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class ItemFeedFormulaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind uses the root as this card.
   */
  @NonNull
  public final MaterialCardView cardFormula;

  @NonNull
  public final TextView formulaContentText;

  @NonNull
  public final TextView formulaTitleText;

  @NonNull
  public final ImageView ivHeartAnim;

  private ItemFeedFormulaBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardFormula, @NonNull TextView formulaContentText,
      @NonNull TextView formulaTitleText, @NonNull ImageView ivHeartAnim) {
    this.rootView = rootView;
    this.cardFormula = cardFormula;
    this.formulaContentText = formulaContentText;
    this.formulaTitleText = formulaTitleText;
    this.ivHeartAnim = ivHeartAnim;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedFormulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedFormulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the card layout params from the parent
    // while returning the card itself; addView then attaches it on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_feed_formula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedFormulaBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // No id is set yet: a root of the wrong type fails on this cast with ClassCastException
      // before any break could read id.
      MaterialCardView cardFormula = (MaterialCardView) rootView;

      id = R.id.formulaContentText;
      // From here on id is assigned before each check, so every break leaves a real id behind.
      TextView formulaContentText = ViewBindings.findChildViewById(rootView, id);
      if (formulaContentText == null) {
        break missingId;
      }

      id = R.id.formulaTitleText;
      TextView formulaTitleText = ViewBindings.findChildViewById(rootView, id);
      if (formulaTitleText == null) {
        break missingId;
      }

      id = R.id.ivHeartAnim;
      ImageView ivHeartAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivHeartAnim == null) {
        break missingId;
      }

      return new ItemFeedFormulaBinding((MaterialCardView) rootView, cardFormula,
          formulaContentText, formulaTitleText, ivHeartAnim);
    }
    // Only the three child ids can arrive here; the root card itself is never reported as missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
