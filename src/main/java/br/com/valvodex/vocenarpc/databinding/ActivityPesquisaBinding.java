/*
 * Abstract data binding for the activity_pesquisa layout, exposing an ImageView and a WebView as
 * final fields. The inflate overloads without a component argument use
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those call
 * inflateInternal with R.layout.activity_pesquisa, with a null parent and no attach when only an
 * inflater is given. bind casts the binding that ViewDataBinding.bind builds for this layout id.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;

public abstract class ActivityPesquisaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pesquisaImgFechar;

  @NonNull
  public final WebView pesquisaWebview;

  /**
   * Receives the two views from the subclass constructor, which casts them out of slots 1 and 2 of
   * the mapped bindings array.
   */
  protected ActivityPesquisaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pesquisaImgFechar,
      WebView pesquisaWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pesquisaImgFechar = pesquisaImgFechar;
    this.pesquisaWebview = pesquisaWebview;
  }

  @NonNull
  public static ActivityPesquisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPesquisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPesquisaBinding>inflateInternal(inflater, R.layout.activity_pesquisa, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPesquisaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPesquisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPesquisaBinding>inflateInternal(inflater, R.layout.activity_pesquisa, null, false, component);
  }

  public static ActivityPesquisaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPesquisaBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the mapper's binding for R.layout.activity_pesquisa cast to this type; a root tag
    // other than "layout/activity_pesquisa_0" makes the mapper throw IllegalArgumentException.
    return (ActivityPesquisaBinding)bind(component, view, R.layout.activity_pesquisa);
  }
}
