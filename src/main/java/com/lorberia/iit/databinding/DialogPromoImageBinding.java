/*
 * Wraps the promo image dialog layout, a FrameLayout root with a close button and a ViewPager2, as
 * two non-null fields. inflate resolves layout parameters against an optional parent and attaches
 * the view only when asked. It then hands the root to bind, which checks both ids in order and
 * throws if one is absent, so no binding exists without both views.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lorberia.iit.R;

public final class DialogPromoImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ViewPager2 promoViewPager;

  private DialogPromoImageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton,
      @NonNull ViewPager2 promoViewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.promoViewPager = promoViewPager;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; with attachToParent true, the parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.dialog_promo_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.closeButton;
      // If the close button is missing, the promo pager is not checked, and the exception names
      // only the close button.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.promoViewPager;
      ViewPager2 promoViewPager = ViewBindings.findChildViewById(rootView, id);
      if (promoViewPager == null) {
        break missingId;
      }

      return new DialogPromoImageBinding((FrameLayout) rootView, closeButton, promoViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
