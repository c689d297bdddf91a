/*
 * Binding type for the view_conversation layout, exposing its single TextView as
 * conversationFragment and declaring no variables. Every inflate and bind overload hands that
 * layout id to ViewDataBinding, with DataBindingUtil.getDefaultComponent() filling in when no
 * component is given.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;

public abstract class ViewConversationBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so it stays tied to the views this binding was
   * created for.
   */
  @NonNull
  public final TextView conversationFragment;

  protected ViewConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView conversationFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationFragment = conversationFragment;
  }

  @NonNull
  public static ViewConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to the inflater as given, and the result is already mapped onto the
    // inflated views.
    return ViewDataBinding.<ViewConversationBinding>inflateInternal(inflater, R.layout.view_conversation, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewConversationBinding>inflateInternal(inflater, R.layout.view_conversation, null, false, component);
  }

  public static ViewConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewConversationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_conversation, whose layout id is passed so
    // the library builds the matching binding.
    return (ViewConversationBinding)bind(component, view, R.layout.view_conversation);
  }
}
