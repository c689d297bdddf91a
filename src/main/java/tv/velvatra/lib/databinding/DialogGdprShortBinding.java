/*
 * Generated view binding for the dialog_gdpr_short layout. inflate turns the layout into views and
 * hands the root to bind, which looks up the agree and disagree buttons and keeps them with the
 * root. A missing button makes bind throw rather than return a binding with a null field.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import tv.velvatra.lib.R;

public final class DialogGdprShortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDisagree;

  private DialogGdprShortBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnDisagree) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGdprShortBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGdprShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand afterwards, so bind receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.dialog_gdpr_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGdprShortBinding bind(@NonNull View rootView) {
    // The body of this function is generated. If you see a compilation error, ensure that the
    // view binder compiler is in sync with the layout.
    int id;
    missingId: {
      // id is set before each lookup so that, when the labelled block is left early, it still
      // names the view that was missing.
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      Button btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast fails.
      return new DialogGdprShortBinding((LinearLayout) rootView, btnAgree, btnDisagree);
    }
    // The resource name of the missing id, e.g. that of btnDisagree, lets the exception say which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
