/*
 * Wraps the item_skeleton_feed layout, a LinearLayout root with no bound children, so the object
 * holds only that root. The inflate overloads build the tree and then delegate to bind, which
 * checks for null and casts.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorberia.iit.R;

public final class ItemSkeletonFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemSkeletonFeedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkeletonFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkeletonFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets a given parent provide layout params, and the explicit
    // addView below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.item_skeleton_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkeletonFeedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than LinearLayout makes this cast throw ClassCastException.
    return new ItemSkeletonFeedBinding((LinearLayout) rootView);
  }
}
