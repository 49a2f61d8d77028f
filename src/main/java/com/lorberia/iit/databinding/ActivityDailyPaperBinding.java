/*
 * Binds the activity_daily_paper layout and gives one final field to each of 24 views under a
 * LinearLayout root. These include the back and bookmark buttons, the loading and retry
 * containers, and a question area with four option cards, each paired with its own text view.
 * There are also progress, counter, timer and warning views. inflate builds the tree and passes
 * its root to bind, which looks up each id in turn and stops at the first that is absent. Only
 * when all 24 are found does bind call the private constructor, so an instance never holds a null
 * view.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

public final class ActivityDailyPaperBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as the view to display.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton bookmarkButton;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * The four answer cards and their label views are separate fields, one pair for each letter from
   * A to D, not an array.
   */
  @NonNull
  public final MaterialCardView optionA;

  @NonNull
  public final TextView optionAText;

  @NonNull
  public final MaterialCardView optionB;

  @NonNull
  public final TextView optionBText;

  @NonNull
  public final MaterialCardView optionC;

  @NonNull
  public final TextView optionCText;

  @NonNull
  public final MaterialCardView optionD;

  @NonNull
  public final TextView optionDText;

  /**
   * Typed as the plain ProgressBar, so the layout may use any ProgressBar subclass at this id.
   */
  @NonNull
  public final ProgressBar paperProgress;

  @NonNull
  public final TextView paperTitle;

  @NonNull
  public final MaterialButton prevButton;

  @NonNull
  public final TextView questionCounter;

  @NonNull
  public final ScrollView questionScroll;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final LinearLayout retryBanner;

  @NonNull
  public final TextView subjectBadge;

  @NonNull
  public final TextView tabWarningText;

  @NonNull
  public final TextView timerText;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. After rootView, the parameters follow the alphabetical order of the ids.
   */
  private ActivityDailyPaperBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull ImageButton bookmarkButton, @NonNull LinearLayout bottomNav,
      @NonNull LinearLayout loadingContainer, @NonNull TextView loadingText,
      @NonNull MaterialButton nextButton, @NonNull MaterialCardView optionA,
      @NonNull TextView optionAText, @NonNull MaterialCardView optionB,
      @NonNull TextView optionBText, @NonNull MaterialCardView optionC,
      @NonNull TextView optionCText, @NonNull MaterialCardView optionD,
      @NonNull TextView optionDText, @NonNull ProgressBar paperProgress,
      @NonNull TextView paperTitle, @NonNull MaterialButton prevButton,
      @NonNull TextView questionCounter, @NonNull ScrollView questionScroll,
      @NonNull TextView questionText, @NonNull LinearLayout retryBanner,
      @NonNull TextView subjectBadge, @NonNull TextView tabWarningText,
      @NonNull TextView timerText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bookmarkButton = bookmarkButton;
    this.bottomNav = bottomNav;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.nextButton = nextButton;
    this.optionA = optionA;
    this.optionAText = optionAText;
    this.optionB = optionB;
    this.optionBText = optionBText;
    this.optionC = optionC;
    this.optionCText = optionCText;
    this.optionD = optionD;
    this.optionDText = optionDText;
    this.paperProgress = paperProgress;
    this.paperTitle = paperTitle;
    this.prevButton = prevButton;
    this.questionCounter = questionCounter;
    this.questionScroll = questionScroll;
    this.questionText = questionText;
    this.retryBanner = retryBanner;
    this.subjectBadge = subjectBadge;
    this.tabWarningText = tabWarningText;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailyPaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailyPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root, which is the view
    // bind must receive. When attachToParent is true, the code adds root itself, and a null parent
    // then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_daily_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailyPaperBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that could not be found.
    int id;
    // Lookups run in alphabetical order of the ids, from backButton to timerText. Each one sets id
    // before searching, so a break leaves id naming the view that failed.
    missingId: {
      id = R.id.backButton;
      // The search covers the descendants of rootView. A view found under this id with a different
      // class throws ClassCastException at this assignment instead of taking the missing-id path.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bookmarkButton;
      ImageButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Cards and labels alternate, so a layout missing both optionA and optionAText reports
      // optionA.
      id = R.id.optionA;
      MaterialCardView optionA = ViewBindings.findChildViewById(rootView, id);
      if (optionA == null) {
        break missingId;
      }

      id = R.id.optionAText;
      TextView optionAText = ViewBindings.findChildViewById(rootView, id);
      if (optionAText == null) {
        break missingId;
      }

      id = R.id.optionB;
      MaterialCardView optionB = ViewBindings.findChildViewById(rootView, id);
      if (optionB == null) {
        break missingId;
      }

      id = R.id.optionBText;
      TextView optionBText = ViewBindings.findChildViewById(rootView, id);
      if (optionBText == null) {
        break missingId;
      }

      id = R.id.optionC;
      MaterialCardView optionC = ViewBindings.findChildViewById(rootView, id);
      if (optionC == null) {
        break missingId;
      }

      id = R.id.optionCText;
      TextView optionCText = ViewBindings.findChildViewById(rootView, id);
      if (optionCText == null) {
        break missingId;
      }

      id = R.id.optionD;
      MaterialCardView optionD = ViewBindings.findChildViewById(rootView, id);
      if (optionD == null) {
        break missingId;
      }

      id = R.id.optionDText;
      TextView optionDText = ViewBindings.findChildViewById(rootView, id);
      if (optionDText == null) {
        break missingId;
      }

      id = R.id.paperProgress;
      ProgressBar paperProgress = ViewBindings.findChildViewById(rootView, id);
      if (paperProgress == null) {
        break missingId;
      }

      id = R.id.paperTitle;
      TextView paperTitle = ViewBindings.findChildViewById(rootView, id);
      if (paperTitle == null) {
        break missingId;
      }

      id = R.id.prevButton;
      MaterialButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.questionCounter;
      TextView questionCounter = ViewBindings.findChildViewById(rootView, id);
      if (questionCounter == null) {
        break missingId;
      }

      id = R.id.questionScroll;
      ScrollView questionScroll = ViewBindings.findChildViewById(rootView, id);
      if (questionScroll == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.retryBanner;
      LinearLayout retryBanner = ViewBindings.findChildViewById(rootView, id);
      if (retryBanner == null) {
        break missingId;
      }

      id = R.id.subjectBadge;
      TextView subjectBadge = ViewBindings.findChildViewById(rootView, id);
      if (subjectBadge == null) {
        break missingId;
      }

      id = R.id.tabWarningText;
      TextView tabWarningText = ViewBindings.findChildViewById(rootView, id);
      if (tabWarningText == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; the cast fails if the layout root is
      // not a LinearLayout.
      return new ActivityDailyPaperBinding((LinearLayout) rootView, backButton, bookmarkButton,
          bottomNav, loadingContainer, loadingText, nextButton, optionA, optionAText, optionB,
          optionBText, optionC, optionCText, optionD, optionDText, paperProgress, paperTitle,
          prevButton, questionCounter, questionScroll, questionText, retryBanner, subjectBadge,
          tabWarningText, timerText);
    }
    // The message names only the first missing view in lookup order. For example,
    // "com.lorberia.iit:id/backButton" is reported ahead of any later missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout mismatch surface at inflate or bind rather than later, at the
    // first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
