/*
 * Binds the status_view layout when it is inflated directly into an existing parent. inflate
 * attaches the layout to parent and then binds parent itself. As a result, the binding's root is
 * the caller's container, not a view from the layout. bind finds a dismiss button, a status text
 * and a status container, and throws naming the first one that is absent.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import tv.velvatra.lib.R;

public final class StatusViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final RelativeLayout vwStatus;

  private StatusViewBinding(@NonNull View rootView, @NonNull Button btnDismiss,
      @NonNull TextView txtStatus, @NonNull RelativeLayout vwStatus) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.txtStatus = txtStatus;
    this.vwStatus = vwStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent" when parent is null.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent because parent is non-null.
    inflater.inflate(R.layout.status_view, parent);
    return bind(parent);
  }

  @NonNull
  public static StatusViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnDismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.vwStatus;
      RelativeLayout vwStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwStatus == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View type can be the root here.
      return new StatusViewBinding(rootView, btnDismiss, txtStatus, vwStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
