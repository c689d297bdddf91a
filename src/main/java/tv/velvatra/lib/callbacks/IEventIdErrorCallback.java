/*
 * Reports success or error as bare signals, without ids or messages.
 */
package tv.velvatra.lib.callbacks;

public interface IEventIdErrorCallback {
    void onSuccess();
    void onError();
}
