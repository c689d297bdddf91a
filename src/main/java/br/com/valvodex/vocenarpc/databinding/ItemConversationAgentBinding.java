/*
 * Declares the views of the item_conversation_agent layout and a single BubbleState variable. The
 * static inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with that
 * layout id, and the forms without a component pass DataBindingUtil.getDefaultComponent(). The
 * object they return is a subclass that fills the view fields and implements setState, which
 * pushes the state into those views on the next binding pass.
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

public abstract class ItemConversationAgentBinding extends ViewDataBinding {
  @NonNull
  public final CardView agentFrame;

  @NonNull
  public final ImageView agentImgMensagem;

  @NonNull
  public final TextView agentTxtHorario;

  @NonNull
  public final TextView agentTxtMensagem;

  @NonNull
  public final Guideline guidelineGuest;

  @NonNull
  public final TextView userTxtData;

  /**
   * The bubble currently shown, read back by getState and by the subclass while binding; it stays
   * null until a state is set.
   */
  @Bindable
  protected BubbleState mState;

  protected ItemConversationAgentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView agentFrame, ImageView agentImgMensagem, TextView agentTxtHorario,
      TextView agentTxtMensagem, Guideline guidelineGuest, TextView userTxtData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agentFrame = agentFrame;
    this.agentImgMensagem = agentImgMensagem;
    this.agentTxtHorario = agentTxtHorario;
    this.agentTxtMensagem = agentTxtMensagem;
    this.guidelineGuest = guidelineGuest;
    this.userTxtData = userTxtData;
  }

  /**
   * Implementations store the state and schedule a rebind rather than updating the views inside
   * this call.
   */
  public abstract void setState(@Nullable BubbleState state);

  @Nullable
  public BubbleState getState() {
    return mState;
  }

  @NonNull
  public static ItemConversationAgentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemConversationAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConversationAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to the inflater as given, and the returned binding is already
    // mapped onto the inflated views.
    return ViewDataBinding.<ItemConversationAgentBinding>inflateInternal(inflater, R.layout.item_conversation_agent, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemConversationAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemConversationAgentBinding>inflateInternal(inflater, R.layout.item_conversation_agent, null, false, component);
  }

  public static ItemConversationAgentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemConversationAgentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library create the binding for this view; the cast assumes the view
    // holds this layout.
    return (ItemConversationAgentBinding)bind(component, view, R.layout.item_conversation_agent);
  }
}
