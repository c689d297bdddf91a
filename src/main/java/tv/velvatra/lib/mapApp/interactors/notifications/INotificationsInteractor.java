/*
 * Contract for fetching notifications through a callback and marking one as read by id.
 */
package tv.velvatra.lib.mapApp.interactors.notifications;

public interface INotificationsInteractor {

    public void getNotifications(INotificationsInteractorCallback callback);

    public void setNotificationRead(String notificationId);
}
