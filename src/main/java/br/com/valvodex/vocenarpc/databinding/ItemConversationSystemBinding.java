/*
 * Binding type for the item_conversation_system layout, which exposes no views or variables. The
 * inflate and bind overloads pass that layout id to ViewDataBinding, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;

public abstract class ItemConversationSystemBinding extends ViewDataBinding {
  /**
   * The local field count passed up tells ViewDataBinding how many observable fields to track.
   */
  protected ItemConversationSystemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemConversationSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemConversationSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConversationSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are handed to the inflater unchanged.
    return ViewDataBinding.<ItemConversationSystemBinding>inflateInternal(inflater, R.layout.item_conversation_system, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemConversationSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, leaving the caller to add the root to a parent.
    return ViewDataBinding.<ItemConversationSystemBinding>inflateInternal(inflater, R.layout.item_conversation_system, null, false, component);
  }

  public static ItemConversationSystemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemConversationSystemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library create the binding for this view; the cast assumes the view
    // holds this layout.
    return (ItemConversationSystemBinding)bind(component, view, R.layout.item_conversation_system);
  }
}
