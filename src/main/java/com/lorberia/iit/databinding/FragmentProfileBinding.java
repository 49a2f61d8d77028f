/*
 * Holds typed, final references to the ScrollView root of the fragment_profile layout and to 26
 * views inside it, in place of per-call lookups and casts. Both inflate overloads lead into bind,
 * which looks up each required id in a fixed order and passes the results to the private
 * constructor. If the layout lacks any of those ids, bind throws a NullPointerException naming the
 * first missing id. A view of an unexpected class fails with ClassCastException at its lookup.
 * After construction nothing is reassigned, and the fields share the same view objects as whoever
 * holds the root.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

/**
 * Instances come only from bind, so every public field is non-null once an instance exists, and
 * callers can use the fields without null checks.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires, so the
   * root keeps its ScrollView type for callers without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView achievementCount;

  @NonNull
  public final MaterialCardView achievementsCard;

  @NonNull
  public final TextView chemPercent;

  @NonNull
  public final ProgressBar chemProgress;

  @NonNull
  public final ImageView editAvatarButton;

  @NonNull
  public final MaterialButton editProfileButton;

  @NonNull
  public final LinearLayout feedbackOption;

  @NonNull
  public final LinearLayout formulaSheetOption;

  @NonNull
  public final LinearLayout logoutOption;

  @NonNull
  public final TextView mathPercent;

  @NonNull
  public final ProgressBar mathProgress;

  @NonNull
  public final TextView physicsPercent;

  @NonNull
  public final ProgressBar physicsProgress;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final TextView profileName;

  /**
   * Typed as the charting library's LineChart, so if the progressGraph view in the layout is any
   * other class, bind fails at its lookup with ClassCastException instead of returning.
   */
  @NonNull
  public final LineChart progressGraph;

  @NonNull
  public final ImageView rankBadgeIcon;

  @NonNull
  public final TextView rankBadgeText;

  /**
   * settingsButton and settingsOption are separate views with separate ids, and bind succeeds only
   * when both are present.
   */
  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final LinearLayout settingsOption;

  @NonNull
  public final LinearLayout shareAppOption;

  @NonNull
  public final TextView statAvgScore;

  @NonNull
  public final TextView statStreak;

  @NonNull
  public final TextView statTestsTaken;

  @NonNull
  public final LinearLayout studyTimerOption;

  /**
   * Private, so bind is the only way to build an instance. Ten parameters are TextViews and six
   * are LinearLayouts, so swapping two arguments of the same type in the call from bind still
   * compiles and silently wires a field to the wrong view. Keep that call in exactly the order of
   * this parameter list.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView achievementCount,
      @NonNull MaterialCardView achievementsCard, @NonNull TextView chemPercent,
      @NonNull ProgressBar chemProgress, @NonNull ImageView editAvatarButton,
      @NonNull MaterialButton editProfileButton, @NonNull LinearLayout feedbackOption,
      @NonNull LinearLayout formulaSheetOption, @NonNull LinearLayout logoutOption,
      @NonNull TextView mathPercent, @NonNull ProgressBar mathProgress,
      @NonNull TextView physicsPercent, @NonNull ProgressBar physicsProgress,
      @NonNull ImageView profileAvatar, @NonNull TextView profileEmail,
      @NonNull TextView profileName, @NonNull LineChart progressGraph,
      @NonNull ImageView rankBadgeIcon, @NonNull TextView rankBadgeText,
      @NonNull ImageButton settingsButton, @NonNull LinearLayout settingsOption,
      @NonNull LinearLayout shareAppOption, @NonNull TextView statAvgScore,
      @NonNull TextView statStreak, @NonNull TextView statTestsTaken,
      @NonNull LinearLayout studyTimerOption) {
    this.rootView = rootView;
    this.achievementCount = achievementCount;
    this.achievementsCard = achievementsCard;
    this.chemPercent = chemPercent;
    this.chemProgress = chemProgress;
    this.editAvatarButton = editAvatarButton;
    this.editProfileButton = editProfileButton;
    this.feedbackOption = feedbackOption;
    this.formulaSheetOption = formulaSheetOption;
    this.logoutOption = logoutOption;
    this.mathPercent = mathPercent;
    this.mathProgress = mathProgress;
    this.physicsPercent = physicsPercent;
    this.physicsProgress = physicsProgress;
    this.profileAvatar = profileAvatar;
    this.profileEmail = profileEmail;
    this.profileName = profileName;
    this.progressGraph = progressGraph;
    this.rankBadgeIcon = rankBadgeIcon;
    this.rankBadgeText = rankBadgeText;
    this.settingsButton = settingsButton;
    this.settingsOption = settingsOption;
    this.shareAppOption = shareAppOption;
    this.statAvgScore = statAvgScore;
    this.statStreak = statStreak;
    this.statTestsTaken = statTestsTaken;
    this.studyTimerOption = studyTimerOption;
  }

  /**
   * Returns the exact view bind received, narrowed to ScrollView; this covariant return satisfies
   * ViewBinding.getRoot, which declares View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from its XML layout_ attributes; use
   * the three-argument form when the view will sit in a known container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here. With a parent, the inflater still builds LayoutParams that match
    // it, but the returned view is the layout's own root, which bind needs; inflating with attach
    // set to true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException; if bind then throws, the view stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of a fragment_profile inflation. That root must be a ScrollView, or the cast
   * before construction throws ClassCastException, and it must contain every id looked up below.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in source order and stop at the first null. If both chemPercent and statStreak
    // are absent, only chemPercent is reported, and statStreak shows up only on a later run once
    // chemPercent exists.
    missingId: {
      id = R.id.achievementCount;
      // findChildViewById is generic, so its result is checked against TextView on assignment; a
      // view with this id but of another class throws ClassCastException here, not
      // NullPointerException.
      TextView achievementCount = ViewBindings.findChildViewById(rootView, id);
      if (achievementCount == null) {
        break missingId;
      }

      id = R.id.achievementsCard;
      MaterialCardView achievementsCard = ViewBindings.findChildViewById(rootView, id);
      if (achievementsCard == null) {
        break missingId;
      }

      id = R.id.chemPercent;
      TextView chemPercent = ViewBindings.findChildViewById(rootView, id);
      if (chemPercent == null) {
        break missingId;
      }

      id = R.id.chemProgress;
      ProgressBar chemProgress = ViewBindings.findChildViewById(rootView, id);
      if (chemProgress == null) {
        break missingId;
      }

      id = R.id.editAvatarButton;
      ImageView editAvatarButton = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarButton == null) {
        break missingId;
      }

      id = R.id.editProfileButton;
      MaterialButton editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.feedbackOption;
      LinearLayout feedbackOption = ViewBindings.findChildViewById(rootView, id);
      if (feedbackOption == null) {
        break missingId;
      }

      id = R.id.formulaSheetOption;
      LinearLayout formulaSheetOption = ViewBindings.findChildViewById(rootView, id);
      if (formulaSheetOption == null) {
        break missingId;
      }

      id = R.id.logoutOption;
      LinearLayout logoutOption = ViewBindings.findChildViewById(rootView, id);
      if (logoutOption == null) {
        break missingId;
      }

      id = R.id.mathPercent;
      TextView mathPercent = ViewBindings.findChildViewById(rootView, id);
      if (mathPercent == null) {
        break missingId;
      }

      id = R.id.mathProgress;
      ProgressBar mathProgress = ViewBindings.findChildViewById(rootView, id);
      if (mathProgress == null) {
        break missingId;
      }

      id = R.id.physicsPercent;
      TextView physicsPercent = ViewBindings.findChildViewById(rootView, id);
      if (physicsPercent == null) {
        break missingId;
      }

      id = R.id.physicsProgress;
      ProgressBar physicsProgress = ViewBindings.findChildViewById(rootView, id);
      if (physicsProgress == null) {
        break missingId;
      }

      id = R.id.profileAvatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profileEmail;
      TextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.progressGraph;
      LineChart progressGraph = ViewBindings.findChildViewById(rootView, id);
      if (progressGraph == null) {
        break missingId;
      }

      id = R.id.rankBadgeIcon;
      ImageView rankBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankBadgeIcon == null) {
        break missingId;
      }

      id = R.id.rankBadgeText;
      TextView rankBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (rankBadgeText == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settingsOption;
      LinearLayout settingsOption = ViewBindings.findChildViewById(rootView, id);
      if (settingsOption == null) {
        break missingId;
      }

      id = R.id.shareAppOption;
      LinearLayout shareAppOption = ViewBindings.findChildViewById(rootView, id);
      if (shareAppOption == null) {
        break missingId;
      }

      id = R.id.statAvgScore;
      TextView statAvgScore = ViewBindings.findChildViewById(rootView, id);
      if (statAvgScore == null) {
        break missingId;
      }

      id = R.id.statStreak;
      TextView statStreak = ViewBindings.findChildViewById(rootView, id);
      if (statStreak == null) {
        break missingId;
      }

      id = R.id.statTestsTaken;
      TextView statTestsTaken = ViewBindings.findChildViewById(rootView, id);
      if (statTestsTaken == null) {
        break missingId;
      }

      id = R.id.studyTimerOption;
      LinearLayout studyTimerOption = ViewBindings.findChildViewById(rootView, id);
      if (studyTimerOption == null) {
        break missingId;
      }

      // Every local is non-null by now. The cast matches the ScrollView field type, so a root of
      // another class throws ClassCastException even though all ids were found.
      return new FragmentProfileBinding((ScrollView) rootView, achievementCount,
          achievementsCard, chemPercent, chemProgress, editAvatarButton, editProfileButton,
          feedbackOption, formulaSheetOption, logoutOption, mathPercent, mathProgress,
          physicsPercent, physicsProgress, profileAvatar, profileEmail, profileName,
          progressGraph, rankBadgeIcon, rankBadgeText, settingsButton, settingsOption,
          shareAppOption, statAvgScore, statStreak, statTestsTaken, studyTimerOption);
    }
    // Reached only through a break, so id still holds the view that was not found. The full name,
    // e.g. "com.lorberia.iit:id/statStreak", reads better in the message than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a plain NullPointerException with no cause; callers of either inflate overload get
    // this same exception, since both end in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
