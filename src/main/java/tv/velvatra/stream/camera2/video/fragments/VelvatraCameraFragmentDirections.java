/*
 * Builds the navigation action from the camera screen to the permissions screen, carrying a
 * broadcastModel that must not be null. The constructor and setBroadcastModel both throw on null,
 * so getArguments always writes a non-null model into its Bundle. That matches the non-null rule
 * PermissionsFragmentArgs.fromBundle applies to the same key.
 */
package tv.velvatra.stream.camera2.video.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.velvatra.stream.camera2.video.R;
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;

public class VelvatraCameraFragmentDirections {
  /**
   * No instances; use the static factory.
   */
  private VelvatraCameraFragmentDirections() {
  }

  @NonNull
  public static ActionCameraToPermissions actionCameraToPermissions(
      @NonNull BroadcastModel broadcastModel) {
    return new ActionCameraToPermissions(broadcastModel);
  }

  public static class ActionCameraToPermissions implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCameraToPermissions(@NonNull BroadcastModel broadcastModel) {
      // Checked at run time because the annotation is not enforced; this keeps the value non-null
      // for every later call.
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("broadcastModel", broadcastModel);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCameraToPermissions setBroadcastModel(@NonNull BroadcastModel broadcastModel) {
      // Same check as the constructor, so a replacement cannot bring in null; returns this for
      // chaining.
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("broadcastModel", broadcastModel);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("broadcastModel")) {
        BroadcastModel broadcastModel = (BroadcastModel) arguments.get("broadcastModel");
        // With the model always non-null, this branch runs only if BroadcastModel is Parcelable;
        // otherwise it falls to Serializable, and a type that is neither throws.
        if (Parcelable.class.isAssignableFrom(BroadcastModel.class) || broadcastModel == null) {
          __result.putParcelable("broadcastModel", (Parcelable) Parcelable.class.cast(broadcastModel));
        } else if (Serializable.class.isAssignableFrom(BroadcastModel.class)) {
          __result.putSerializable("broadcastModel", (Serializable) Serializable.class.cast(broadcastModel));
        } else {
          throw new UnsupportedOperationException(BroadcastModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of this navigation action, also folded into equals and hashCode.
      return R.id.action_camera_to_permissions;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BroadcastModel getBroadcastModel() {
      return (BroadcastModel) arguments.get("broadcastModel");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCameraToPermissions that = (ActionCameraToPermissions) object;
      // Every instance stores the key in its constructor, so this check never decides the result
      // between two instances of this class.
      if (arguments.containsKey("broadcastModel") != that.arguments.containsKey("broadcastModel")) {
        return false;
      }
      if (getBroadcastModel() != null ? !getBroadcastModel().equals(that.getBroadcastModel()) : that.getBroadcastModel() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBroadcastModel() != null ? getBroadcastModel().hashCode() : 0);
      // E.g. model hash 5 and action id 7 give 31*(31+5)+7 = 1123.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCameraToPermissions(actionId=" + getActionId() + "){"
          + "broadcastModel=" + getBroadcastModel()
          + "}";
    }
  }
}
