/*
 * Abstract data binding for the activity_anexo layout; it exposes the layout's three ImageViews as
 * final fields. The inflate overloads without a component argument fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those call
 * inflateInternal with R.layout.activity_anexo; the form that takes only an inflater passes a null
 * parent and no attach. bind casts whatever ViewDataBinding.bind builds for this layout id.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;

public abstract class ActivityAnexoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView anexoImgDownload;

  @NonNull
  public final ImageView anexoImgFechar;

  @NonNull
  public final ImageView anexoImgImagem;

  /**
   * The three views arrive from the subclass constructor, which casts them out of slots 1 to 3 of
   * the mapped bindings array.
   */
  protected ActivityAnexoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView anexoImgDownload,
      ImageView anexoImgFechar,
      ImageView anexoImgImagem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anexoImgDownload = anexoImgDownload;
    this.anexoImgFechar = anexoImgFechar;
    this.anexoImgImagem = anexoImgImagem;
  }

  @NonNull
  public static ActivityAnexoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAnexoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAnexoBinding>inflateInternal(inflater, R.layout.activity_anexo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAnexoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAnexoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAnexoBinding>inflateInternal(inflater, R.layout.activity_anexo, null, false, component);
  }

  public static ActivityAnexoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAnexoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds an ActivityAnexoBindingImpl for this layout id; a
    // root tag other than "layout/activity_anexo_0" throws inside the mapper instead.
    return (ActivityAnexoBinding)bind(component, view, R.layout.activity_anexo);
  }
}
