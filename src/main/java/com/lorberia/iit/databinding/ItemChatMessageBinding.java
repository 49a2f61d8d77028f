/*
 * Binds the item_chat_message layout: a FrameLayout root with two LinearLayout bubbles and five
 * TextViews, exposed as final public fields. Both the user views and the assistant views are
 * required, so every row built through this binding contains both sets, whether or not one is
 * shown. inflate creates the root and passes it to bind. bind looks up the seven ids in source
 * order and throws NullPointerException naming the first missing one.
 */
package com.lorberia.iit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorberia.iit.R;

public final class ItemChatMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The assistant and user halves are separate view trees. This class sets no visibility, so
   * hiding one side is left to the code that fills the row.
   */
  @NonNull
  public final LinearLayout assistantBubble;

  @NonNull
  public final TextView assistantText;

  @NonNull
  public final TextView assistantTime;

  @NonNull
  public final TextView senderLabel;

  @NonNull
  public final LinearLayout userBubble;

  @NonNull
  public final TextView userText;

  @NonNull
  public final TextView userTime;

  /**
   * Five parameters are TextViews and two are LinearLayouts, so an argument swapped between user
   * and assistant in bind still compiles; keep the order here and in bind identical.
   */
  private ItemChatMessageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout assistantBubble, @NonNull TextView assistantText,
      @NonNull TextView assistantTime, @NonNull TextView senderLabel,
      @NonNull LinearLayout userBubble, @NonNull TextView userText, @NonNull TextView userTime) {
    this.rootView = rootView;
    this.assistantBubble = assistantBubble;
    this.assistantText = assistantText;
    this.assistantTime = assistantTime;
    this.senderLabel = senderLabel;
    this.userBubble = userBubble;
    this.userText = userText;
    this.userTime = userTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's LayoutParams here; attaching happens separately, so
    // bind gets the FrameLayout root.
    View root = inflater.inflate(R.layout.item_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With userBubble missing, the first four lookups succeed, the break leaves id at userBubble,
    // and userText and userTime are never searched.
    missingId: {
      id = R.id.assistantBubble;
      LinearLayout assistantBubble = ViewBindings.findChildViewById(rootView, id);
      if (assistantBubble == null) {
        break missingId;
      }

      id = R.id.assistantText;
      TextView assistantText = ViewBindings.findChildViewById(rootView, id);
      if (assistantText == null) {
        break missingId;
      }

      id = R.id.assistantTime;
      TextView assistantTime = ViewBindings.findChildViewById(rootView, id);
      if (assistantTime == null) {
        break missingId;
      }

      id = R.id.senderLabel;
      TextView senderLabel = ViewBindings.findChildViewById(rootView, id);
      if (senderLabel == null) {
        break missingId;
      }

      id = R.id.userBubble;
      LinearLayout userBubble = ViewBindings.findChildViewById(rootView, id);
      if (userBubble == null) {
        break missingId;
      }

      id = R.id.userText;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      id = R.id.userTime;
      TextView userTime = ViewBindings.findChildViewById(rootView, id);
      if (userTime == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout.
      return new ItemChatMessageBinding((FrameLayout) rootView, assistantBubble, assistantText,
          assistantTime, senderLabel, userBubble, userText, userTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
