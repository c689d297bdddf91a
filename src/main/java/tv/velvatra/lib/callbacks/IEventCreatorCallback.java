/*
 * Receives the id of a newly created event; it has no failure method.
 */
package tv.velvatra.lib.callbacks;

public interface IEventCreatorCallback {
    void eventCreatedSuccess(String eventId);
}
