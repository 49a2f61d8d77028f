/*
 * Binds the item_chapter_card layout: a LinearLayout root with one MaterialButton and three
 * TextViews, held in final public fields. Both inflate overloads end in bind, which resolves the
 * four ids in source order. bind constructs the binding only when all four are found; otherwise it
 * throws NullPointerException naming the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.lorberia.iit.R;

public final class ItemChapterCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnViewPdf;

  @NonNull
  public final TextView chapterProgress;

  @NonNull
  public final TextView chapterSubtitle;

  @NonNull
  public final TextView chapterTitle;

  /**
   * Three parameters are TextViews, so swapping chapterProgress, chapterSubtitle or chapterTitle
   * in the call from bind would compile and bind the wrong text fields.
   */
  private ItemChapterCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnViewPdf,
      @NonNull TextView chapterProgress, @NonNull TextView chapterSubtitle,
      @NonNull TextView chapterTitle) {
    this.rootView = rootView;
    this.btnViewPdf = btnViewPdf;
    this.chapterProgress = chapterProgress;
    this.chapterSubtitle = chapterSubtitle;
    this.chapterTitle = chapterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chapter_card, parent, false);
    // Requires a non-null parent. The view is added before bind runs, so it stays in parent even
    // if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnViewPdf;
      // The generic lookup is checked against MaterialButton on assignment, so a plain Button
      // under this id throws ClassCastException.
      MaterialButton btnViewPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPdf == null) {
        break missingId;
      }

      id = R.id.chapterProgress;
      TextView chapterProgress = ViewBindings.findChildViewById(rootView, id);
      if (chapterProgress == null) {
        break missingId;
      }

      id = R.id.chapterSubtitle;
      TextView chapterSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterSubtitle == null) {
        break missingId;
      }

      id = R.id.chapterTitle;
      TextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      // Reached only when all four views exist; the root must also be a LinearLayout.
      return new ItemChapterCardBinding((LinearLayout) rootView, btnViewPdf, chapterProgress,
          chapterSubtitle, chapterTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
