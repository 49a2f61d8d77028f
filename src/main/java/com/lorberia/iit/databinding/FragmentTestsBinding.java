/*
 * Binds the fragment_tests layout, a LinearLayout root and ten views inside it, to final public
 * fields that include a RecyclerView and several MaterialCardViews. The inflate overloads inflate
 * the layout and hand its root to bind. bind looks up each id in source order and passes the views
 * to the private constructor in one call. A missing id ends in a NullPointerException naming that
 * id, and a view or root of an unexpected class ends in a ClassCastException.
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

import com.google.android.material.card.MaterialCardView;
import com.lorberia.iit.R;

/**
 * Every field is assigned once, from bind, and stays non-null for the life of the instance.
 */
public final class FragmentTestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView advancedPaperCard;

  @NonNull
  public final TextView bookmarkCount;

  @NonNull
  public final MaterialCardView bookmarksCard;

  @NonNull
  public final MaterialCardView dailyChallengeCard;

  @NonNull
  public final MaterialCardView dailyPaperCard;

  @NonNull
  public final TextView dailyPaperStatus;

  @NonNull
  public final TextView noTestsText;

  @NonNull
  public final MaterialCardView quickTestCard;

  @NonNull
  public final ImageButton testHistoryButton;

  /**
   * Held as the RecyclerView itself. This binding sets no adapter or layout manager, so the code
   * using it must supply both before any items appear.
   */
  @NonNull
  public final RecyclerView testHistoryRecycler;

  /**
   * Five parameters are MaterialCardViews, so a reordered argument in bind still compiles but puts
   * a card in the wrong field; keep this list and that call in step.
   */
  private FragmentTestsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView advancedPaperCard, @NonNull TextView bookmarkCount,
      @NonNull MaterialCardView bookmarksCard, @NonNull MaterialCardView dailyChallengeCard,
      @NonNull MaterialCardView dailyPaperCard, @NonNull TextView dailyPaperStatus,
      @NonNull TextView noTestsText, @NonNull MaterialCardView quickTestCard,
      @NonNull ImageButton testHistoryButton, @NonNull RecyclerView testHistoryRecycler) {
    this.rootView = rootView;
    this.advancedPaperCard = advancedPaperCard;
    this.bookmarkCount = bookmarkCount;
    this.bookmarksCard = bookmarksCard;
    this.dailyChallengeCard = dailyChallengeCard;
    this.dailyPaperCard = dailyPaperCard;
    this.dailyPaperStatus = dailyPaperStatus;
    this.noTestsText = noTestsText;
    this.quickTestCard = quickTestCard;
    this.testHistoryButton = testHistoryButton;
    this.testHistoryRecycler = testHistoryRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are generated for the root from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by hand below, so the inflater returns the layout root rather than
    // parent, and bind gets the LinearLayout it casts.
    View root = inflater.inflate(R.layout.fragment_tests, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // For example, if only dailyPaperStatus and noTestsText are absent, the first five lookups
    // succeed and the break at dailyPaperStatus leaves id at that value.
    missingId: {
      id = R.id.advancedPaperCard;
      MaterialCardView advancedPaperCard = ViewBindings.findChildViewById(rootView, id);
      if (advancedPaperCard == null) {
        break missingId;
      }

      id = R.id.bookmarkCount;
      TextView bookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkCount == null) {
        break missingId;
      }

      id = R.id.bookmarksCard;
      MaterialCardView bookmarksCard = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksCard == null) {
        break missingId;
      }

      id = R.id.dailyChallengeCard;
      MaterialCardView dailyChallengeCard = ViewBindings.findChildViewById(rootView, id);
      if (dailyChallengeCard == null) {
        break missingId;
      }

      id = R.id.dailyPaperCard;
      MaterialCardView dailyPaperCard = ViewBindings.findChildViewById(rootView, id);
      if (dailyPaperCard == null) {
        break missingId;
      }

      id = R.id.dailyPaperStatus;
      TextView dailyPaperStatus = ViewBindings.findChildViewById(rootView, id);
      if (dailyPaperStatus == null) {
        break missingId;
      }

      id = R.id.noTestsText;
      TextView noTestsText = ViewBindings.findChildViewById(rootView, id);
      if (noTestsText == null) {
        break missingId;
      }

      id = R.id.quickTestCard;
      MaterialCardView quickTestCard = ViewBindings.findChildViewById(rootView, id);
      if (quickTestCard == null) {
        break missingId;
      }

      id = R.id.testHistoryButton;
      ImageButton testHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryButton == null) {
        break missingId;
      }

      id = R.id.testHistoryRecycler;
      // A typed lookup: a view under this id that is not a RecyclerView fails here with
      // ClassCastException.
      RecyclerView testHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (testHistoryRecycler == null) {
        break missingId;
      }

      // The cast succeeds only if the inflated root is a LinearLayout.
      return new FragmentTestsBinding((LinearLayout) rootView, advancedPaperCard, bookmarkCount,
          bookmarksCard, dailyChallengeCard, dailyPaperCard, dailyPaperStatus, noTestsText,
          quickTestCard, testHistoryButton, testHistoryRecycler);
    }
    // id is still the one that triggered the break, and it is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
