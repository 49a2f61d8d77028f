/*
 * Holds typed references to the views of the daily task row: a linear root plus one checkbox and
 * four text views. Callers get an instance from inflate, which builds the layout and hands the new
 * root to bind, or from bind directly on a view inflated elsewhere. bind looks up every required
 * child once, in a fixed order, so the public fields can then be read with no further searching.
 * The first child that cannot be found stops construction with an exception that names it.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ItemDailyTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox taskCheckbox;

  @NonNull
  public final TextView taskDescription;

  @NonNull
  public final TextView taskDuration;

  @NonNull
  public final TextView taskIcon;

  @NonNull
  public final TextView taskTitle;

  /**
   * Reached only from bind after every lookup has succeeded, so each field is non-null for the
   * whole life of the binding.
   */
  private ItemDailyTaskBinding(@NonNull LinearLayout rootView, @NonNull CheckBox taskCheckbox,
      @NonNull TextView taskDescription, @NonNull TextView taskDuration,
      @NonNull TextView taskIcon, @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.taskCheckbox = taskCheckbox;
    this.taskDescription = taskDescription;
    this.taskDuration = taskDuration;
    this.taskIcon = taskIcon;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-derived layout params until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent,
    // yet still returns the row root rather than the parent; attaching happens separately below.
    // When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_daily_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.taskCheckbox;
      // Lookups run in field order: with the checkbox and description present but no taskDuration
      // view, id ends as R.id.taskDuration and the icon and title are never searched.
      CheckBox taskCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (taskCheckbox == null) {
        break missingId;
      }

      id = R.id.taskDescription;
      TextView taskDescription = ViewBindings.findChildViewById(rootView, id);
      if (taskDescription == null) {
        break missingId;
      }

      id = R.id.taskDuration;
      TextView taskDuration = ViewBindings.findChildViewById(rootView, id);
      if (taskDuration == null) {
        break missingId;
      }

      id = R.id.taskIcon;
      TextView taskIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // If the given root is not a LinearLayout, this cast throws ClassCastException.
      return new ItemDailyTaskBinding((LinearLayout) rootView, taskCheckbox, taskDescription,
          taskDuration, taskIcon, taskTitle);
    }
    // Only reachable through a break, so id holds the view that was not found, turned into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
