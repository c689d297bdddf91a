/*
 * Reports plain success or failure, with no payload in either case.
 */
package tv.velvatra.lib.callbacks;

public interface IAffiliateDataCallback {
    void onSuccess();
    void onFailure();
}
