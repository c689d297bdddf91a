/*
 * Uploads the reporter's FCM token and then tries to store one device location before the work
 * finishes. doWork builds the repository, fused location client and location request, starts a
 * 30-second timeout job, then calls sendDataToServer. That method reads either the cached last
 * location or live updates, and whichever result arrives stores the coordinates and calls
 * killService. Because killService cancels the timeout job that doWork joins on, the worker
 * returns success after a fix, a skipped location step, or the timeout.
 */
package tv.velvatra.lib.services

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.location.LocationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.velvatra.lib.helpers.PermissionsHelper
import tv.velvatra.lib.managers.VelvatraLocationManager
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.stream.firebase.utils.SnappLog

class UpdaterDataWorker(
    context: Context,
    workerParams: WorkerParameters
): CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG: String = "UpdaterDataWorkerTag"
        /**
         * Milliseconds (30 s) doWork waits for a location result before the timeout job calls
         * killService.
         */
        private const val TIMEOUT_DELAY: Long = 30000L
    }

    private lateinit var authRepository: AuthRepository

    /**
     * Job that doWork joins on; cancelling it, or letting it finish, is what lets the worker
     * return.
     */
    private var serviceTimeoutScope : Job? = null


    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationRequest: LocationRequest? = null

    private var locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            SnappLog.log("UpdaterDataWorker-> LocationCallback-> " +
                    " onLocationResult: $locationResult")


            val location = locationResult.lastLocation
            SnappLog.log("UpdaterDataWorker-> LocationCallback-> " +
                    " lastLocation: $location")
            SnappLog.logLocation("UpdaterDataWorker-> LocationCallback-> " +
                    " lastLocation: $location")

            // A null lastLocation stores nothing, but killService still runs so the worker is not
            // left waiting for the timeout.
            if (location!=null) {
                VelvatraLocationManager.storeLastKnownLocation(
                    context = context,
                    latitude = location.latitude,
                    longitude = location.longitude
                )
            }

            killService()
        }

    }


    private fun doAfterTimeOutCompleted() {
        killService()
    }

     private fun cancelNotification() {
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1021)
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager =
            applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)

    }

    /**
     * Requests high-accuracy fixes every 100 ms; in practice only the first result matters,
     * because the callback removes the updates through killService.
     */
    private fun initLocationRequest() {
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 100
            fastestInterval = 100
        }
    }


    /**
     * Can run from the location callback, the lastLocation listener, the permission check or the
     * timeout job itself; removing updates stops further callbacks, and nulling the fields makes
     * later location calls no-ops.
     */
    fun killService() {
        SnappLog.log("UpdaterDataWorker-> killService")
        serviceTimeoutScope?.cancel()
        fusedLocationClient?.removeLocationUpdates(locationCallback)

        fusedLocationClient = null
        locationRequest = null
    }

    @SuppressLint("MissingPermission")
    private suspend fun sendDataToServer() {
        SnappLog.log("UpdaterDataWorker-> sendDataToServer ")
        SnappLog.log("UpdaterDataWorker-> sendDataToServer " +
                "is connection enabled ${isLocationEnabled()}")

        // The token upload happens before any permission or location check, so it runs even when
        // no location is collected.
        val fcmTokenResponse = authRepository.updateReporterFcmToken()

        SnappLog.log("UpdaterDataWorker: sendDataToServer-> fcmTokenResponse: ${fcmTokenResponse}")


        if (!PermissionsHelper.hasFusedLocationPermissions(applicationContext)){
            killService()
            return
        }

        // With the device location setting off, falls back to the cached last location instead of
        // live updates.
        if (!isLocationEnabled()){
            // These early returns skip killService, so the worker then finishes only when the
            // 30-second timeout fires.
            if (fusedLocationClient == null) return
            // If the lastLocation task fails, this listener never runs and the timeout ends the
            // work.
            fusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
                SnappLog.log("UpdaterDataWorker-> LocationCallback-> " +
                        " lastLocation: $location")

                if (location!=null) {
                    VelvatraLocationManager.storeLastKnownLocation(
                        context = applicationContext,
                        latitude = location.latitude,
                        longitude = location.longitude
                    )
                }

                killService()
            }
        }else {
            if (locationRequest == null) return
            // Callbacks are delivered on the main looper, not on the worker's coroutine.
            fusedLocationClient?.requestLocationUpdates(
                locationRequest!!,
                locationCallback,
                Looper.getMainLooper()
            )
        }
    }


    private fun startServiceTimeout() {
        Log.d(TAG, "startServiceTimeout")
        serviceTimeoutScope?.cancel()
        // A standalone IO scope not tied to the worker, so the job is ended only by cancel or by
        // finishing its delay.
        serviceTimeoutScope = CoroutineScope(
            context = Dispatchers.IO
        ).launch {
            delay(TIMEOUT_DELAY)
            doAfterTimeOutCompleted()
        }
    }

    override suspend fun doWork(): Result {
        // These fields must be set before startServiceTimeout and sendDataToServer, which both
        // read them.
        authRepository = AuthRepository.getInstance(applicationContext)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        initLocationRequest()

        Log.d(TAG, "onStartCommand: ")
        // Send the fcm token and location updates
        startServiceTimeout()
        sendDataToServer()

        // Success is returned once the fix has arrived or the timeout has fired, since either one
        // ends the timeout job through killService.
        serviceTimeoutScope?.join()
        return Result.success()
    }
}
