/*
 * Binds the activity_chapter_detail layout to typed fields for its subtitle, title and toolbar
 * under a LinearLayout root. inflate produces the view tree and hands it to bind, which looks up
 * the children in the order subtitle, title, toolbar and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ActivityChapterDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailSubtitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final Toolbar detailToolbar;

  private ActivityChapterDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailSubtitle, @NonNull TextView detailTitle,
      @NonNull Toolbar detailToolbar) {
    this.rootView = rootView;
    this.detailSubtitle = detailSubtitle;
    this.detailTitle = detailTitle;
    this.detailToolbar = detailToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChapterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChapterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root itself reaches bind; adding to the parent is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_chapter_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChapterDetailBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.detailSubtitle;
      TextView detailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailSubtitle == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.detailToolbar;
      // The field type is the AppCompat Toolbar, so the view at this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      Toolbar detailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (detailToolbar == null) {
        break missingId;
      }

      return new ActivityChapterDetailBinding((LinearLayout) rootView, detailSubtitle, detailTitle,
          detailToolbar);
    }
    // Reached only through break, with id holding the first missing view. getResourceName turns it
    // into a package:type/name string for the message, so a missing title reports its detailTitle
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
