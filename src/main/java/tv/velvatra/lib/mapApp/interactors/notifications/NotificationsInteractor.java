/*
 * Passes both notification operations straight to the injected database provider, handing the
 * caller's callback through unchanged so that results come back from the provider itself.
 */
package tv.velvatra.lib.mapApp.interactors.notifications;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

public class NotificationsInteractor implements INotificationsInteractor {


    IDatabaseProvider provider;

    public NotificationsInteractor(IDatabaseProvider provider) {

        this.provider = provider;
    }
    public void getNotifications(INotificationsInteractorCallback callback) {

        provider.getNotifications(callback);
    }

    public void setNotificationRead(String notificationId) {

        provider.setNotificationRead(notificationId);
    }
}
