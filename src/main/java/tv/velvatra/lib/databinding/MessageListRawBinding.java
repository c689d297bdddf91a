/*
 * Binds the message_list_raw layout to five child views: two message texts, a join button, and a
 * videoChatInvite container with its own text. The inflate overloads build the tree and pass its
 * root to bind. bind resolves the children one after another and returns the binding only when all
 * five are present. The first absent child stops the chain and is reported by resource name in a
 * NullPointerException.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class MessageListRawBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView interlocutorMessageTxt;

  @NonNull
  public final Button joinVideoChatButton;

  @NonNull
  public final TextView myMessageTxt;

  @NonNull
  public final RelativeLayout videoChatInvite;

  @NonNull
  public final TextView videoChatInviteText;

  private MessageListRawBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView interlocutorMessageTxt, @NonNull Button joinVideoChatButton,
      @NonNull TextView myMessageTxt, @NonNull RelativeLayout videoChatInvite,
      @NonNull TextView videoChatInviteText) {
    this.rootView = rootView;
    this.interlocutorMessageTxt = interlocutorMessageTxt;
    this.joinVideoChatButton = joinVideoChatButton;
    this.myMessageTxt = myMessageTxt;
    this.videoChatInvite = videoChatInvite;
    this.videoChatInviteText = videoChatInviteText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListRawBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is detached and carries no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageListRawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only. Attaching is done by addView, which throws on a null parent
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.message_list_raw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListRawBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // On a null result, break skips the constructor and lands on the throw. Later lookups are
    // never tried, so each call reports only one missing id.
    missingId: {
      id = R.id.interlocutorMessageTxt;
      TextView interlocutorMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (interlocutorMessageTxt == null) {
        break missingId;
      }

      id = R.id.joinVideoChatButton;
      Button joinVideoChatButton = ViewBindings.findChildViewById(rootView, id);
      if (joinVideoChatButton == null) {
        break missingId;
      }

      id = R.id.myMessageTxt;
      TextView myMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (myMessageTxt == null) {
        break missingId;
      }

      id = R.id.videoChatInvite;
      RelativeLayout videoChatInvite = ViewBindings.findChildViewById(rootView, id);
      if (videoChatInvite == null) {
        break missingId;
      }

      id = R.id.videoChatInviteText;
      TextView videoChatInviteText = ViewBindings.findChildViewById(rootView, id);
      if (videoChatInviteText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws, even after all five children were
      // found.
      return new MessageListRawBinding((RelativeLayout) rootView, interlocutorMessageTxt,
          joinVideoChatButton, myMessageTxt, videoChatInvite, videoChatInviteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
