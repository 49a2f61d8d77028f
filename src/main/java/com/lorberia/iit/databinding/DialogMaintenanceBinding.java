/*
 * Wraps the maintenance dialog layout, a LinearLayout root holding an OK button, an image and a
 * message text, as non-null fields. Both inflate overloads end in bind, which is the only place an
 * instance is built. As a result, a binding either holds all three views or bind throws before any
 * binding exists.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorberia.iit.R;

public final class DialogMaintenanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnMaintenanceOk;

  @NonNull
  public final ImageView imgMaintenance;

  @NonNull
  public final TextView tvMaintenanceMessage;

  private DialogMaintenanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnMaintenanceOk, @NonNull ImageView imgMaintenance,
      @NonNull TextView tvMaintenanceMessage) {
    this.rootView = rootView;
    this.btnMaintenanceOk = btnMaintenanceOk;
    this.imgMaintenance = imgMaintenance;
    this.tvMaintenanceMessage = tvMaintenanceMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, and the parent only supplies layout parameters.
    // Attaching happens below, and attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaintenanceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnMaintenanceOk;
      MaterialButton btnMaintenanceOk = ViewBindings.findChildViewById(rootView, id);
      if (btnMaintenanceOk == null) {
        break missingId;
      }

      id = R.id.imgMaintenance;
      ImageView imgMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (imgMaintenance == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceMessage;
      TextView tvMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceMessage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed in is not a LinearLayout.
      return new DialogMaintenanceBinding((LinearLayout) rootView, btnMaintenanceOk, imgMaintenance,
          tvMaintenanceMessage);
    }
    // getResourceName gives the full package:type/entry name, so the message names the view that
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
