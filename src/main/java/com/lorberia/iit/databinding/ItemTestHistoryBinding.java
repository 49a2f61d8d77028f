/*
 * Wraps the item_test_history layout, a MaterialCardView holding four TextViews, and exposes them
 * as final fields. inflate builds the view tree and hands the root to bind. bind looks up each
 * child by ID in declaration order and constructs the object only when all four exist; otherwise
 * it throws NullPointerException naming the first missing ID.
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

public final class ItemTestHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView testHistoryDate;

  @NonNull
  public final TextView testHistoryPercent;

  @NonNull
  public final TextView testHistoryScore;

  @NonNull
  public final TextView testHistoryType;

  private ItemTestHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView testHistoryDate, @NonNull TextView testHistoryPercent,
      @NonNull TextView testHistoryScore, @NonNull TextView testHistoryType) {
    this.rootView = rootView;
    this.testHistoryDate = testHistoryDate;
    this.testHistoryPercent = testHistoryPercent;
    this.testHistoryScore = testHistoryScore;
    this.testHistoryType = testHistoryType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTestHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTestHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the card rather than the parent, and attaching
    // below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_test_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTestHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID before searching, so on a break id holds the one that failed. For
    // example, if testHistoryScore is absent, date and percent were already found, and the message
    // names testHistoryScore.
    missingId: {
      id = R.id.testHistoryDate;
      TextView testHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryDate == null) {
        break missingId;
      }

      id = R.id.testHistoryPercent;
      TextView testHistoryPercent = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryPercent == null) {
        break missingId;
      }

      id = R.id.testHistoryScore;
      TextView testHistoryScore = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryScore == null) {
        break missingId;
      }

      id = R.id.testHistoryType;
      TextView testHistoryType = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryType == null) {
        break missingId;
      }

      // The root cast comes last here, so a root of the wrong type surfaces as ClassCastException
      // only after all four children were found.
      return new ItemTestHistoryBinding((MaterialCardView) rootView, testHistoryDate,
          testHistoryPercent, testHistoryScore, testHistoryType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
