/*
 * Declares the views of the item_conversation_user layout and its single BubbleState variable.
 * Every inflate and bind overload ends in ViewDataBinding with that layout id, and the forms
 * without a component supply DataBindingUtil.getDefaultComponent(). The returned subclass fills
 * the seven view fields and implements setState, which defers the view updates to the next binding
 * pass.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;
import br.com.valvodex.vocenarpc.salesforce.model.BubbleState;

public abstract class ItemConversationUserBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineGuest;

  @NonNull
  public final CardView userCardMensagem;

  @NonNull
  public final ImageView userImgStatus;

  @NonNull
  public final TextView userTxtData;

  @NonNull
  public final TextView userTxtHorario;

  @NonNull
  public final TextView userTxtMensagem;

  @NonNull
  public final TextView userTxtStatus;

  /**
   * The bubble being shown, read back by getState and by the subclass during binding; it stays
   * null until a state is set.
   */
  @Bindable
  protected BubbleState mState;

  protected ItemConversationUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineGuest, CardView userCardMensagem, ImageView userImgStatus,
      TextView userTxtData, TextView userTxtHorario, TextView userTxtMensagem,
      TextView userTxtStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineGuest = guidelineGuest;
    this.userCardMensagem = userCardMensagem;
    this.userImgStatus = userImgStatus;
    this.userTxtData = userTxtData;
    this.userTxtHorario = userTxtHorario;
    this.userTxtMensagem = userTxtMensagem;
    this.userTxtStatus = userTxtStatus;
  }

  /**
   * Implementations store the state and request a rebind, so the views change on the next pass,
   * not inside this call.
   */
  public abstract void setState(@Nullable BubbleState state);

  @Nullable
  public BubbleState getState() {
    return mState;
  }

  @NonNull
  public static ItemConversationUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemConversationUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConversationUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to the inflater as given, and the returned binding is already
    // mapped onto the new views.
    return ViewDataBinding.<ItemConversationUserBinding>inflateInternal(inflater, R.layout.item_conversation_user, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemConversationUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation; the caller adds the root view to a parent itself.
    return ViewDataBinding.<ItemConversationUserBinding>inflateInternal(inflater, R.layout.item_conversation_user, null, false, component);
  }

  public static ItemConversationUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemConversationUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library build this layout's binding for the view; the cast assumes
    // the view holds that layout.
    return (ItemConversationUserBinding)bind(component, view, R.layout.item_conversation_user);
  }
}
