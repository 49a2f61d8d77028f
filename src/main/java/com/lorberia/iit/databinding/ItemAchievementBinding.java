/*
 * Binds the item_achievement layout: a FrameLayout root holding an ImageView, a TextView and a
 * plain View, exposed as final fields. inflate produces the root and hands it to bind. bind finds
 * the three ids in order and throws NullPointerException naming the first one that is absent.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ItemAchievementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView achievementIcon;

  @NonNull
  public final TextView achievementTitle;

  /**
   * Typed as plain View, so the lookup for lockOverlay accepts a view of any class and cannot fail
   * with ClassCastException.
   */
  @NonNull
  public final View lockOverlay;

  private ItemAchievementBinding(@NonNull FrameLayout rootView, @NonNull ImageView achievementIcon,
      @NonNull TextView achievementTitle, @NonNull View lockOverlay) {
    this.rootView = rootView;
    this.achievementIcon = achievementIcon;
    this.achievementTitle = achievementTitle;
    this.lockOverlay = lockOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the FrameLayout root; the attaching below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAchievementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If achievementTitle is absent, id holds its value when the break fires, and lockOverlay is
    // never looked up.
    missingId: {
      id = R.id.achievementIcon;
      ImageView achievementIcon = ViewBindings.findChildViewById(rootView, id);
      if (achievementIcon == null) {
        break missingId;
      }

      id = R.id.achievementTitle;
      TextView achievementTitle = ViewBindings.findChildViewById(rootView, id);
      if (achievementTitle == null) {
        break missingId;
      }

      id = R.id.lockOverlay;
      View lockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlay == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemAchievementBinding((FrameLayout) rootView, achievementIcon, achievementTitle,
          lockOverlay);
    }
    // Converts the saved id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
