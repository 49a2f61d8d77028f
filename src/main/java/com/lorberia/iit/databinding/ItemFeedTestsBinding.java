/*
 * Binds the feed tests layout: a linear root containing one recycler view. inflate builds the
 * layout and passes its root to bind, which can also wrap a view inflated elsewhere. bind makes a
 * single lookup, so the recycler view is the only thing that can be reported missing.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ItemFeedTestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView testsRecyclerView;

  /**
   * Called only from bind after the recycler view was found, so the field is non-null.
   */
  private ItemFeedTestsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView testsRecyclerView) {
    this.rootView = rootView;
    this.testsRecyclerView = testsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedTestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the linear root is returned and added below when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_feed_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedTestsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the message after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.testsRecyclerView;
      RecyclerView testsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (testsRecyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails on this cast with ClassCastException.
      return new ItemFeedTestsBinding((LinearLayout) rootView, testsRecyclerView);
    }
    // Reached only when the recycler view is absent, since that lookup is the sole break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
