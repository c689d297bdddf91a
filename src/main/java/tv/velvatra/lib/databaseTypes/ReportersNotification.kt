package tv.velvatra.lib.databaseTypes

/**
 * One notification of a reporter, handed to INotificationsInteractorCallback.
 */
class ReportersNotification
