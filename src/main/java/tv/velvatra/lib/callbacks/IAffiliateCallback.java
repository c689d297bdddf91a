/*
 * Receives an Affiliate on success, or a failure signal with no arguments.
 */
package tv.velvatra.lib.callbacks;

import org.jetbrains.annotations.NotNull;

import tv.velvatra.lib.databaseTypes.Affiliate;

public interface IAffiliateCallback {
    void onSuccess(@NotNull Affiliate affiliate);
    void onFailure();
}
