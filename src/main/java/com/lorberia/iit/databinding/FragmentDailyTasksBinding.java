/*
 * Wraps the daily tasks screen layout, a LinearLayout root with ten named children. These are
 * buttons for generating tasks and taking a test, a mission card, containers for the no-tasks and
 * loading states, loading, date and progress texts, a progress bar and the task list. inflate
 * builds the tree and passes it to bind, which checks the ten ids in declaration order and builds
 * the binding only when all are present. Fields are public, final and set once in the private
 * constructor, so the views a binding holds never change after bind returns.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class FragmentDailyTasksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton generateTasksButton;

  @NonNull
  public final MaterialCardView missionCard;

  @NonNull
  public final LinearLayout noTasksContainer;

  @NonNull
  public final MaterialButton takeTestButton;

  @NonNull
  public final TextView taskDate;

  @NonNull
  public final LinearLayout taskLoadingContainer;

  @NonNull
  public final TextView taskLoadingText;

  @NonNull
  public final ProgressBar taskProgressBar;

  @NonNull
  public final TextView taskProgressText;

  @NonNull
  public final RecyclerView tasksRecycler;

  /**
   * Takes the root and the ten views in field order. bind is the only caller, so the argument
   * order there must match this list.
   */
  private FragmentDailyTasksBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton generateTasksButton, @NonNull MaterialCardView missionCard,
      @NonNull LinearLayout noTasksContainer, @NonNull MaterialButton takeTestButton,
      @NonNull TextView taskDate, @NonNull LinearLayout taskLoadingContainer,
      @NonNull TextView taskLoadingText, @NonNull ProgressBar taskProgressBar,
      @NonNull TextView taskProgressText, @NonNull RecyclerView tasksRecycler) {
    this.rootView = rootView;
    this.generateTasksButton = generateTasksButton;
    this.missionCard = missionCard;
    this.noTasksContainer = noTasksContainer;
    this.takeTestButton = takeTestButton;
    this.taskDate = taskDate;
    this.taskLoadingContainer = taskLoadingContainer;
    this.taskLoadingText = taskLoadingText;
    this.taskProgressBar = taskProgressBar;
    this.taskProgressText = taskProgressText;
    this.tasksRecycler = tasksRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters on the root element are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailyTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the view is added below, and parent
    // must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_daily_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailyTasksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.generateTasksButton;
      MaterialButton generateTasksButton = ViewBindings.findChildViewById(rootView, id);
      if (generateTasksButton == null) {
        break missingId;
      }

      id = R.id.missionCard;
      MaterialCardView missionCard = ViewBindings.findChildViewById(rootView, id);
      if (missionCard == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields. Each success moves id on, so a miss leaves id
      // at the view that failed.
      id = R.id.noTasksContainer;
      LinearLayout noTasksContainer = ViewBindings.findChildViewById(rootView, id);
      if (noTasksContainer == null) {
        break missingId;
      }

      id = R.id.takeTestButton;
      MaterialButton takeTestButton = ViewBindings.findChildViewById(rootView, id);
      if (takeTestButton == null) {
        break missingId;
      }

      id = R.id.taskDate;
      TextView taskDate = ViewBindings.findChildViewById(rootView, id);
      if (taskDate == null) {
        break missingId;
      }

      id = R.id.taskLoadingContainer;
      LinearLayout taskLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskLoadingContainer == null) {
        break missingId;
      }

      id = R.id.taskLoadingText;
      TextView taskLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (taskLoadingText == null) {
        break missingId;
      }

      // Example: if only taskProgressBar were absent, seven lookups succeed and the eighth breaks
      // out with id at R.id.taskProgressBar. taskProgressText and tasksRecycler are then never
      // searched.
      id = R.id.taskProgressBar;
      ProgressBar taskProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (taskProgressBar == null) {
        break missingId;
      }

      id = R.id.taskProgressText;
      TextView taskProgressText = ViewBindings.findChildViewById(rootView, id);
      if (taskProgressText == null) {
        break missingId;
      }

      id = R.id.tasksRecycler;
      RecyclerView tasksRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tasksRecycler == null) {
        break missingId;
      }

      // Reached only with all ten views found; the root must be a LinearLayout for this cast to
      // pass.
      return new FragmentDailyTasksBinding((LinearLayout) rootView, generateTasksButton, missionCard,
          noTasksContainer, takeTestButton, taskDate, taskLoadingContainer, taskLoadingText,
          taskProgressBar, taskProgressText, tasksRecycler);
    }
    // The resource name, in the package:type/entry form Android returns, identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
