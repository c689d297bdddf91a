/*
 * Carries the broadcastModel argument into the camera screen, read from a Bundle or
 * SavedStateHandle and written back to either. The key must be present, but unlike the permissions
 * screen's args its value may be null, so no null checks are made and the getters are nullable.
 * All members share one raw HashMap keyed by "broadcastModel", filled by the factories or copied
 * in from a Builder.
 */
package tv.velvatra.stream.camera2.video.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;

public class VelvatraCameraFragmentArgs implements NavArgs {
  /**
   * Raw-typed, so each read casts back to BroadcastModel.
   */
  private final HashMap arguments = new HashMap();

  private VelvatraCameraFragmentArgs() {
  }

  /**
   * Copies the Builder's entries so later Builder changes do not reach this instance; the model
   * object itself is shared.
   */
  private VelvatraCameraFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VelvatraCameraFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VelvatraCameraFragmentArgs __result = new VelvatraCameraFragmentArgs();
    // Needed so the Bundle can unparcel BroadcastModel, an app class, when the value is read
    // below.
    bundle.setClassLoader(VelvatraCameraFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("broadcastModel")) {
      // Checked before reading because a Bundle can only carry a Parcelable or Serializable value
      // for this type.
      if (!Parcelable.class.isAssignableFrom(BroadcastModel.class) && !Serializable.class.isAssignableFrom(BroadcastModel.class)) {
        throw new UnsupportedOperationException(BroadcastModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      BroadcastModel broadcastModel = (BroadcastModel) bundle.get("broadcastModel");
      // A null stored under the key is kept as is; only a missing key is rejected.
      __result.arguments.put("broadcastModel", broadcastModel);
    } else {
      throw new IllegalArgumentException("Required argument \"broadcastModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VelvatraCameraFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    VelvatraCameraFragmentArgs __result = new VelvatraCameraFragmentArgs();
    // The key must exist, but its value may be null, and no type check is made on this path.
    if (savedStateHandle.contains("broadcastModel")) {
      BroadcastModel broadcastModel = (BroadcastModel) savedStateHandle.get("broadcastModel");
      __result.arguments.put("broadcastModel", broadcastModel);
    } else {
      throw new IllegalArgumentException("Required argument \"broadcastModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public BroadcastModel getBroadcastModel() {
    // Returns null when a null model was stored by a factory or the Builder.
    return (BroadcastModel) arguments.get("broadcastModel");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("broadcastModel")) {
      BroadcastModel broadcastModel = (BroadcastModel) arguments.get("broadcastModel");
      // A null model takes this branch and is written as a null value; when the type is both
      // Parcelable and Serializable, Parcelable wins.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("broadcastModel")) {
      BroadcastModel broadcastModel = (BroadcastModel) arguments.get("broadcastModel");
      // Same branch order as toBundle, so a null model is kept under the key rather than dropped.
      if (Parcelable.class.isAssignableFrom(BroadcastModel.class) || broadcastModel == null) {
        __result.set("broadcastModel", (Parcelable) Parcelable.class.cast(broadcastModel));
      } else if (Serializable.class.isAssignableFrom(BroadcastModel.class)) {
        __result.set("broadcastModel", (Serializable) Serializable.class.cast(broadcastModel));
      } else {
        throw new UnsupportedOperationException(BroadcastModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    VelvatraCameraFragmentArgs that = (VelvatraCameraFragmentArgs) object;
    // Key presence is compared first, so an args without the key never equals one holding null.
    if (arguments.containsKey("broadcastModel") != that.arguments.containsKey("broadcastModel")) {
      return false;
    }
    if (getBroadcastModel() != null ? !getBroadcastModel().equals(that.getBroadcastModel()) : that.getBroadcastModel() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null model hashes to 31; a model hash of 5 gives 36.
    result = 31 * result + (getBroadcastModel() != null ? getBroadcastModel().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VelvatraCameraFragmentArgs{"
        + "broadcastModel=" + getBroadcastModel()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull VelvatraCameraFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Accepts null, matching the nullable argument.
     */
    public Builder(@Nullable BroadcastModel broadcastModel) {
      this.arguments.put("broadcastModel", broadcastModel);
    }

    @NonNull
    public VelvatraCameraFragmentArgs build() {
      // Each build returns a separate instance made from a copy of the map.
      VelvatraCameraFragmentArgs result = new VelvatraCameraFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setBroadcastModel(@Nullable BroadcastModel broadcastModel) {
      this.arguments.put("broadcastModel", broadcastModel);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public BroadcastModel getBroadcastModel() {
      return (BroadcastModel) arguments.get("broadcastModel");
    }
  }
}
