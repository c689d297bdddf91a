/*
 * Holds typed references to the views of the update-details layout: a ScrollView root plus a save
 * button, a circular profile image, a nickname field, an edit icon and an edit label. Both inflate
 * overloads end in bind, which must find every child before the private constructor stores them,
 * so a built instance never holds a null view and its fields never change afterwards.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.velvatra.lib.R;

public final class ActivityUpdateDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSaveDetails;

  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final TextView tvEdit;

  /**
   * Private so that bind is the only way to build an instance, which keeps the rule that every
   * field was found in the tree.
   */
  private ActivityUpdateDetailsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnSaveDetails, @NonNull CircleImageView civProfileImage,
      @NonNull EditText etNickname, @NonNull ImageView imgEdit, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.btnSaveDetails = btnSaveDetails;
    this.civProfileImage = civProfileImage;
    this.etNickname = etNickname;
    this.imgEdit = imgEdit;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so parent only supplies layout parameters for the root;
   * attaching happens here through addView, which means attachToParent set to true needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_update_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnSaveDetails;
      Button btnSaveDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveDetails == null) {
        break missingId;
      }

      id = R.id.civProfileImage;
      CircleImageView civProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civProfileImage == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.imgEdit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      // The cast to ScrollView comes only after all five children were found, so a root of another
      // type fails with a ClassCastException rather than the missing-view message.
      return new ActivityUpdateDetailsBinding((ScrollView) rootView, btnSaveDetails,
          civProfileImage, etNickname, imgEdit, tvEdit);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order; if both civProfileImage and tvEdit are absent, only civProfileImage is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
