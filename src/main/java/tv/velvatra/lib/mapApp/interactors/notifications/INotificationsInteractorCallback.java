/*
 * Callback that receives a fetched notification as one ReportersNotification per call.
 */
package tv.velvatra.lib.mapApp.interactors.notifications;

import tv.velvatra.lib.databaseTypes.ReportersNotification;

public interface INotificationsInteractorCallback {

    void onGetNotificationsSuccess(ReportersNotification notification);
}
