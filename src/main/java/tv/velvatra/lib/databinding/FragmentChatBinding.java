/*
 * Binds the fragment_chat layout, whose root RelativeLayout is exposed twice: as the private root
 * and as chatViewRoot. bind casts the root for that field, then looks up the input and message
 * list children. If either is missing, it throws naming that id; otherwise inflate and bind return
 * the finished binding.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;
import tv.velvatra.lib.chatKit.messages.MessageInput;
import tv.velvatra.lib.chatKit.messages.MessagesList;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chatViewRoot;

  @NonNull
  public final MessageInput input;

  @NonNull
  public final MessagesList messageList;

  private FragmentChatBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chatViewRoot, @NonNull MessageInput input,
      @NonNull MessagesList messageList) {
    this.rootView = rootView;
    this.chatViewRoot = chatViewRoot;
    this.input = input;
    this.messageList = messageList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast rather than looked up because ViewBindings.findChildViewById searches
      // only below the given view. A root that is not a RelativeLayout throws ClassCastException
      // here, before any lookup.
      RelativeLayout chatViewRoot = (RelativeLayout) rootView;

      id = R.id.input;
      MessageInput input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.message_list;
      MessagesList messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      // chatViewRoot and the root argument are the same object.
      return new FragmentChatBinding((RelativeLayout) rootView, chatViewRoot, input, messageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
