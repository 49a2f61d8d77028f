/*
 * Binds the activity_achievements layout to typed fields: inflate builds the view tree, then bind
 * finds the recycler, back button and title text beneath the root and wraps them with the root
 * LinearLayout. A missing view makes bind throw a NullPointerException naming its id, and a root
 * that is not a LinearLayout fails the cast when the binding is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ActivityAchievementsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView achievementsRecycler;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  private ActivityAchievementsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView achievementsRecycler, @NonNull ImageButton backButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.achievementsRecycler = achievementsRecycler;
    this.backButton = backButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAchievementsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAchievementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs.
    // Adding to the parent happens separately below, and passing true for attachToParent with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.activity_achievements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAchievementsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.achievementsRecycler;
      // A view found under this id but of another class fails with ClassCastException at this
      // assignment rather than reaching the missing-id path.
      RecyclerView achievementsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (achievementsRecycler == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityAchievementsBinding((LinearLayout) rootView, achievementsRecycler,
          backButton, titleText);
    }
    // The message carries the full resource name, for example "com.lorberia.iit:id/backButton".
    // Views are checked in order, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
