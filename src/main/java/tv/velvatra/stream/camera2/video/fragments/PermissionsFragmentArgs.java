/*
 * Carries the single required broadcastModel argument into the permissions screen, read from a
 * Bundle or SavedStateHandle and written back to either. The factories and the Builder store the
 * value in one raw HashMap under the key "broadcastModel". The getters, converters, equals and
 * hashCode all read it back from that map with a cast. A missing key or a null value makes every
 * entry point throw, so a built instance always holds a non-null model.
 */
package tv.velvatra.stream.camera2.video.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;

public class PermissionsFragmentArgs implements NavArgs {
  /**
   * Raw-typed, so each read needs a cast back to BroadcastModel.
   */
  private final HashMap arguments = new HashMap();

  private PermissionsFragmentArgs() {
  }

  /**
   * Copies the entries so a Builder changed after build() does not alter the built args; the
   * BroadcastModel object itself is shared, not copied.
   */
  private PermissionsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PermissionsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PermissionsFragmentArgs __result = new PermissionsFragmentArgs();
    // Lets the Bundle unparcel BroadcastModel, an app class, with the right class loader; without
    // it reading the value back can fail.
    bundle.setClassLoader(PermissionsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("broadcastModel")) {
      // Rejects the type before reading when it is neither Parcelable nor Serializable, the only
      // two kinds a Bundle can carry here.
      if (!Parcelable.class.isAssignableFrom(BroadcastModel.class) && !Serializable.class.isAssignableFrom(BroadcastModel.class)) {
        throw new UnsupportedOperationException(BroadcastModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      BroadcastModel broadcastModel = (BroadcastModel) bundle.get("broadcastModel");
      // A key that is present but holds null is rejected just like a missing key.
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("broadcastModel", broadcastModel);
    } else {
      throw new IllegalArgumentException("Required argument \"broadcastModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PermissionsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PermissionsFragmentArgs __result = new PermissionsFragmentArgs();
    // Unlike fromBundle, no Parcelable or Serializable check is made; the stored value is only
    // cast.
    if (savedStateHandle.contains("broadcastModel")) {
      BroadcastModel broadcastModel = (BroadcastModel) savedStateHandle.get("broadcastModel");
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("broadcastModel", broadcastModel);
    } else {
      throw new IllegalArgumentException("Required argument \"broadcastModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BroadcastModel getBroadcastModel() {
    // Non-null because every factory and Builder path refuses null before storing.
    return (BroadcastModel) arguments.get("broadcastModel");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("broadcastModel")) {
      BroadcastModel broadcastModel = (BroadcastModel) arguments.get("broadcastModel");
      // Parcelable is tried first; a null model also lands here, since Parcelable.class.cast(null)
      // returns null.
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
    PermissionsFragmentArgs that = (PermissionsFragmentArgs) object;
    // Key presence is compared before values, so an args without the key never equals one that has
    // it.
    if (arguments.containsKey("broadcastModel") != that.arguments.containsKey("broadcastModel")) {
      return false;
    }
    // Null-safe: two null models count as equal, one null and one non-null do not, otherwise
    // BroadcastModel.equals decides.
    if (getBroadcastModel() != null ? !getBroadcastModel().equals(that.getBroadcastModel()) : that.getBroadcastModel() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A model hash of 5 gives 31*1+5 = 36; a null model gives 31.
    result = 31 * result + (getBroadcastModel() != null ? getBroadcastModel().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PermissionsFragmentArgs{"
        + "broadcastModel=" + getBroadcastModel()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of an existing args' map, so values can be changed without touching the
     * original.
     */
    public Builder(@NonNull PermissionsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The annotation is not enforced at run time, so null is checked here as in the factories.
     */
    public Builder(@NonNull BroadcastModel broadcastModel) {
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("broadcastModel", broadcastModel);
    }

    @NonNull
    public PermissionsFragmentArgs build() {
      // Each call returns a new instance holding its own copy of the current map.
      PermissionsFragmentArgs result = new PermissionsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setBroadcastModel(@NonNull BroadcastModel broadcastModel) {
      if (broadcastModel == null) {
        throw new IllegalArgumentException("Argument \"broadcastModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("broadcastModel", broadcastModel);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BroadcastModel getBroadcastModel() {
      return (BroadcastModel) arguments.get("broadcastModel");
    }
  }
}
