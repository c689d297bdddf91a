/*
 * Builds the navigation action from the permissions screen to the camera screen, carrying a
 * broadcastModel that may be null. The static factory creates the action and setBroadcastModel can
 * replace the value. getArguments then turns the stored value into the Bundle handed to the
 * destination along with the action id.
 */
package tv.velvatra.stream.camera2.video.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.velvatra.stream.camera2.video.R;
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;

public class PermissionsFragmentDirections {
  /**
   * No instances; only the static factory is meant to be called.
   */
  private PermissionsFragmentDirections() {
  }

  @NonNull
  public static ActionPermissionsToCamera actionPermissionsToCamera(
      @Nullable BroadcastModel broadcastModel) {
    return new ActionPermissionsToCamera(broadcastModel);
  }

  public static class ActionPermissionsToCamera implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Stores the key even for null, so getArguments always writes a "broadcastModel" entry.
     */
    private ActionPermissionsToCamera(@Nullable BroadcastModel broadcastModel) {
      this.arguments.put("broadcastModel", broadcastModel);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPermissionsToCamera setBroadcastModel(@Nullable BroadcastModel broadcastModel) {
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
        // A null model takes this branch and is written as a null value; a non-null one goes in as
        // Parcelable when its type allows, otherwise as Serializable, and a type that is neither
        // throws.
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
      // Resource id of this navigation action; it also takes part in equals and hashCode.
      return R.id.action_permissions_to_camera;
    }

    @SuppressWarnings("unchecked")
    @Nullable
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
      ActionPermissionsToCamera that = (ActionPermissionsToCamera) object;
      if (arguments.containsKey("broadcastModel") != that.arguments.containsKey("broadcastModel")) {
        return false;
      }
      // Null-safe: two null models count as equal, otherwise BroadcastModel.equals decides.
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
      // Mixes the action id in after the model hash, e.g. model hash 5 and action id 7 give
      // 31*(31+5)+7 = 1123.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPermissionsToCamera(actionId=" + getActionId() + "){"
          + "broadcastModel=" + getBroadcastModel()
          + "}";
    }
  }
}
