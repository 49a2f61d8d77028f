/*
 * Wraps the chat screen layout as six non-null fields: a LinearLayout root with back and clear
 * buttons, a message list, a text input, a send button and a status text. inflate builds the tree
 * and attaches it to a parent only on request, then bind looks the six views up by id in a fixed
 * order. The first missing view stops the lookup, and its resource name goes into a
 * NullPointerException. Callers therefore get either every view or no binding.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorberia.iit.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView chatRecycler;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextView statusText;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull RecyclerView chatRecycler, @NonNull ImageButton clearButton,
      @NonNull TextInputEditText messageInput, @NonNull MaterialButton sendButton,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.chatRecycler = chatRecycler;
    this.clearButton = clearButton;
    this.messageInput = messageInput;
    this.sendButton = sendButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout parameters. Attachment is the explicit addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chatRecycler;
      RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.clearButton;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // Example: with backButton, chatRecycler and clearButton present but messageInput absent, id
      // holds R.id.messageInput when the block is left. sendButton and statusText are never looked
      // up, and the message names messageInput.
      id = R.id.messageInput;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout, even when
      // all six children are found.
      return new FragmentChatBinding((LinearLayout) rootView, backButton, chatRecycler, clearButton,
          messageInput, sendButton, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
