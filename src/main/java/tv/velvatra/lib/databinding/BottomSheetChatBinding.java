/*
 * Holds typed references to the views of the chat bottom sheet layout, whose root is a
 * ConstraintLayout. Either inflate method builds the view tree from R.layout.bottom_sheet_chat and
 * passes it to bind. bind looks up fifteen required descendants by id in a fixed order and hands
 * them, with the root, to the private constructor. Callers then reach the views through the public
 * final fields and the tree through getRoot. No field is reassigned after construction, so a
 * binding stays tied to the one tree it was made from.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class BottomSheetChatBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout bottomSheetChat;

  @NonNull
  public final LinearLayout broadcastLayout;

  @NonNull
  public final LinearLayout chatBodyWrapper;

  @NonNull
  public final FrameLayout chatBodyWrapperFrame;

  @NonNull
  public final RecyclerView chatMessagesList;

  @NonNull
  public final FrameLayout frameUploadFiles;

  @NonNull
  public final ImageView imgCloseChat;

  @NonNull
  public final ImageView imgUploadFiles;

  @NonNull
  public final EditText newMessageTxt;

  @NonNull
  public final ImageView sendMessage;

  @NonNull
  public final LinearLayout startBroadcastingBtn;

  @NonNull
  public final TextView tvChatEventLocation;

  @NonNull
  public final TextView tvChatEventName;

  @NonNull
  public final TextView tvEventNotActive;

  @NonNull
  public final ProgressBar uploadingProgress;

  @NonNull
  public final FrameLayout uploadingProgressWrapper;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the argument order must match the call at the end of bind.
   */
  private BottomSheetChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetChat, @NonNull LinearLayout broadcastLayout,
      @NonNull LinearLayout chatBodyWrapper, @NonNull FrameLayout chatBodyWrapperFrame,
      @NonNull RecyclerView chatMessagesList, @NonNull FrameLayout frameUploadFiles,
      @NonNull ImageView imgCloseChat, @NonNull ImageView imgUploadFiles,
      @NonNull EditText newMessageTxt, @NonNull ImageView sendMessage,
      @NonNull LinearLayout startBroadcastingBtn, @NonNull TextView tvChatEventLocation,
      @NonNull TextView tvChatEventName, @NonNull TextView tvEventNotActive,
      @NonNull ProgressBar uploadingProgress, @NonNull FrameLayout uploadingProgressWrapper) {
    this.rootView = rootView;
    this.bottomSheetChat = bottomSheetChat;
    this.broadcastLayout = broadcastLayout;
    this.chatBodyWrapper = chatBodyWrapper;
    this.chatBodyWrapperFrame = chatBodyWrapperFrame;
    this.chatMessagesList = chatMessagesList;
    this.frameUploadFiles = frameUploadFiles;
    this.imgCloseChat = imgCloseChat;
    this.imgUploadFiles = imgUploadFiles;
    this.newMessageTxt = newMessageTxt;
    this.sendMessage = sendMessage;
    this.startBroadcastingBtn = startBroadcastingBtn;
    this.tvChatEventLocation = tvChatEventLocation;
    this.tvChatEventName = tvChatEventName;
    this.tvEventNotActive = tvEventNotActive;
    this.uploadingProgress = uploadingProgress;
    this.uploadingProgressWrapper = uploadingProgressWrapper;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no container to build params
   * for, and the tree is left detached.
   */
  @NonNull
  public static BottomSheetChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, is passed to the inflater only so the root's layout params are built for
   * that container; attaching is done by addView, not by the inflater. If attachToParent is true,
   * parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static BottomSheetChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. rootView must be a ConstraintLayout, or
   * the cast throws ClassCastException before any child lookup.
   */
  @NonNull
  public static BottomSheetChatBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by the exception below.
    int id;
    // id always holds the id last looked up, so a break out of this block leaves it naming the
    // child that was not found.
    missingId: {
      ConstraintLayout bottomSheetChat = (ConstraintLayout) rootView;

      id = R.id.broadcastLayout;
      // findChildViewById searches the root's descendants, not the root itself; a view with this
      // id but a different class throws ClassCastException here rather than being reported as
      // missing.
      LinearLayout broadcastLayout = ViewBindings.findChildViewById(rootView, id);
      if (broadcastLayout == null) {
        break missingId;
      }

      id = R.id.chatBodyWrapper;
      LinearLayout chatBodyWrapper = ViewBindings.findChildViewById(rootView, id);
      if (chatBodyWrapper == null) {
        break missingId;
      }

      id = R.id.chatBodyWrapperFrame;
      FrameLayout chatBodyWrapperFrame = ViewBindings.findChildViewById(rootView, id);
      if (chatBodyWrapperFrame == null) {
        break missingId;
      }

      id = R.id.chatMessagesList;
      RecyclerView chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }

      id = R.id.frameUploadFiles;
      FrameLayout frameUploadFiles = ViewBindings.findChildViewById(rootView, id);
      if (frameUploadFiles == null) {
        break missingId;
      }

      id = R.id.imgCloseChat;
      ImageView imgCloseChat = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseChat == null) {
        break missingId;
      }

      id = R.id.imgUploadFiles;
      ImageView imgUploadFiles = ViewBindings.findChildViewById(rootView, id);
      if (imgUploadFiles == null) {
        break missingId;
      }

      id = R.id.newMessageTxt;
      EditText newMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (newMessageTxt == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      ImageView sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.startBroadcastingBtn;
      LinearLayout startBroadcastingBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBroadcastingBtn == null) {
        break missingId;
      }

      id = R.id.tvChatEventLocation;
      TextView tvChatEventLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEventLocation == null) {
        break missingId;
      }

      id = R.id.tvChatEventName;
      TextView tvChatEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEventName == null) {
        break missingId;
      }

      id = R.id.tvEventNotActive;
      TextView tvEventNotActive = ViewBindings.findChildViewById(rootView, id);
      if (tvEventNotActive == null) {
        break missingId;
      }

      id = R.id.uploadingProgress;
      ProgressBar uploadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadingProgress == null) {
        break missingId;
      }

      id = R.id.uploadingProgressWrapper;
      FrameLayout uploadingProgressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (uploadingProgressWrapper == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the root is cast again for the
      // rootView argument, so rootView and bottomSheetChat are one object.
      return new BottomSheetChatBinding((ConstraintLayout) rootView, bottomSheetChat,
          broadcastLayout, chatBodyWrapper, chatBodyWrapperFrame, chatMessagesList,
          frameUploadFiles, imgCloseChat, imgUploadFiles, newMessageTxt, sendMessage,
          startBroadcastingBtn, tvChatEventLocation, tvChatEventName, tvEventNotActive,
          uploadingProgress, uploadingProgressWrapper);
    }
    // Example: if the layout lacks sendMessage, the eight checks before it pass, the break leaves
    // id = R.id.sendMessage, and getResourceName turns it into its full package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate need no throws clause, and a half-filled binding
    // is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
