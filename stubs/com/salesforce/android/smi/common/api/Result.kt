// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.common.api

/** Outcome of an SDK call. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    object Empty : Result<Nothing>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
