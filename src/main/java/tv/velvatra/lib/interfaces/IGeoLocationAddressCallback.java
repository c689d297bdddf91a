/*
 * Receives a looked-up address name, possibly null, or a failure signal.
 */
package tv.velvatra.lib.interfaces;

import org.jetbrains.annotations.Nullable;

public interface IGeoLocationAddressCallback {
    public void onAddressName(@Nullable String address);
    public void onFailure();
}
