/*
 * Wraps the item_single_test_book layout, a MaterialCardView holding a LinearLayout background and
 * five TextViews, and exposes each child as a final field so callers skip repeated lookups. Both
 * inflate overloads build the view tree and pass its root to bind, which finds every child by ID
 * in a fixed order and builds the object only when all are present. The card is reachable both
 * through getRoot() and through cardTestItem, which point to the same instance.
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

public final class ItemSingleTestBookBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardTestItem;

  @NonNull
  public final LinearLayout testCardBackground;

  @NonNull
  public final TextView testSubtitle1;

  @NonNull
  public final TextView testSubtitle2;

  @NonNull
  public final TextView testTitleMiddle1;

  @NonNull
  public final TextView testTitleMiddle2;

  @NonNull
  public final TextView testTitleTop;

  private ItemSingleTestBookBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardTestItem, @NonNull LinearLayout testCardBackground,
      @NonNull TextView testSubtitle1, @NonNull TextView testSubtitle2,
      @NonNull TextView testTitleMiddle1, @NonNull TextView testTitleMiddle2,
      @NonNull TextView testTitleTop) {
    this.rootView = rootView;
    this.cardTestItem = cardTestItem;
    this.testCardBackground = testCardBackground;
    this.testSubtitle1 = testSubtitle1;
    this.testSubtitle2 = testSubtitle2;
    this.testTitleMiddle1 = testTitleMiddle1;
    this.testTitleMiddle2 = testTitleMiddle2;
    this.testTitleTop = testTitleTop;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleTestBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleTestBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the returned view stays the item root. The root is then added explicitly below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_single_test_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleTestBookBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup leaves its ID in id and breaks out to the exception
    // below, so reaching the return means all six children were found.
    missingId: {
      // The root itself is the card, so this cast throws ClassCastException before any lookup if
      // the layout root is not a MaterialCardView.
      MaterialCardView cardTestItem = (MaterialCardView) rootView;

      id = R.id.testCardBackground;
      LinearLayout testCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (testCardBackground == null) {
        break missingId;
      }

      id = R.id.testSubtitle1;
      TextView testSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (testSubtitle1 == null) {
        break missingId;
      }

      id = R.id.testSubtitle2;
      TextView testSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (testSubtitle2 == null) {
        break missingId;
      }

      id = R.id.testTitleMiddle1;
      TextView testTitleMiddle1 = ViewBindings.findChildViewById(rootView, id);
      if (testTitleMiddle1 == null) {
        break missingId;
      }

      id = R.id.testTitleMiddle2;
      TextView testTitleMiddle2 = ViewBindings.findChildViewById(rootView, id);
      if (testTitleMiddle2 == null) {
        break missingId;
      }

      id = R.id.testTitleTop;
      TextView testTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (testTitleTop == null) {
        break missingId;
      }

      return new ItemSingleTestBookBinding((MaterialCardView) rootView, cardTestItem,
          testCardBackground, testSubtitle1, testSubtitle2, testTitleMiddle1, testTitleMiddle2,
          testTitleTop);
    }
    // Turns the last assigned ID into its package:type/entry resource name, so a missing
    // testSubtitle2 is reported by name rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
