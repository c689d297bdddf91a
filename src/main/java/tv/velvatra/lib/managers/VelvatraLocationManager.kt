/*
 * Starts, stops and feeds background location tracking, and turns the stored coordinates into a
 * readable address. startLocationServiceByAndroidVersion checks setup, the disable setting and
 * permissions, and cancels earlier tracking. On API 26 and above it then takes one single-shot
 * fix, registers a passive listener and enqueues a unique periodic WorkManager job; older versions
 * start LocationListenerService instead. The single-shot fix is written to shared prefs by
 * storeLastKnownLocation and then reported through the auth repository. getLocationNameFromLatLang
 * reads those prefs on an IO coroutine, asks the web geocoding API and falls back to the device
 * Geocoder, while lazyLocationListener is shared state that both the start and cancel paths
 * unregister before changing.
 */
package tv.velvatra.lib.managers

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.os.Looper

import androidx.annotation.RequiresApi
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.io.IOException
import java.util.concurrent.TimeUnit

import com.google.maps.GeoApiContext
import com.google.maps.GeocodingApi
import com.google.maps.PendingResult
import com.google.maps.model.GeocodingResult
import com.google.maps.model.LatLng

import io.sentry.Sentry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tv.velvatra.lib.interfaces.IGeoLocationAddressCallback
import tv.velvatra.lib.locationRequest.CustomLocationListener
import tv.velvatra.lib.locationRequest.SingleShotLocationProvider
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.services.LocationListenerService
import tv.velvatra.lib.services.LocationServiceWorker
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.stream.firebase.utils.SnappLog

object VelvatraLocationManager {
    /**
     * Used both as the unique work name and as the tag, so enqueueUniquePeriodicWork and
     * cancelUniqueWork address the same job.
     */
    private const val WORKER_TAG = "tv.velvatra.lib.checkLocation"
    /**
     * Minimum movement between passive updates; LocationManager reads this value in meters.
     */
    private const val LOCATION_DISTANCE = 50f
    /**
     * Minimum time between passive updates, in milliseconds.
     */
    private const val LOCATION_INTERVAL = 1000
    /**
     * Period of the WorkManager job; WorkManager clamps periodic work to at least 15 minutes, so
     * this 10-minute value runs every 15 minutes.
     */
    private const val LOCATION_INTERVAL_MINUTES = 10L
    /**
     * getPrefsProvider returns this when it is set and otherwise builds a new PrefsProvider.
     */
    private var prefsProvider: PrefsProvider? = null
    /**
     * getAuthRepository returns this when it is set and otherwise falls back to
     * AuthRepository.getInstance.
     */
    private var authRepository: AuthRepository? = null
    /**
     * Passive listener currently registered with LocationManager; it is kept so it can be removed
     * before a replacement is registered and when tracking stops.
     */
    private var lazyLocationListener: CustomLocationListener? = null

    /**
     * start location service update job
     */
    private fun continueLocationServiceByAndroidVersion() {
        // Checked first; when disabled, nothing below runs, including the cancellation.
        if(VelvatraSDKInternal.velvatraRepository?.isDisableBackgroundLocationRequest == true){
            SnappLog.log("VelvatraLocationManager-> continueLocationServiceByAndroidVersion: BACKGROUND LOCATION IS DISABLED")
            return
        }

        val hasLocationPermissionsGranted =
            VelvatraSDKInternal.hasLocationPermissionsGranted()
        if (!hasLocationPermissionsGranted) {
            return
        }
        // Stops the old listener, job or service before starting again, so repeated starts do not
        // stack a second passive listener or service.
        cancelLocationServices()
            //api 31 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                startLocationJob()
            }
            //api <= 30
            else {
                //api 26 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startLocationJob()
                }
                //api 24 and 25 --> old manager
                else {
                    // API 24 and 25 use a long-running service instead of WorkManager;
                    // cancelLocationServices stops it with an intent for the same class.
                    val serviceIntent =
                        Intent(VelvatraSDKInternal.applicationContext!!, LocationListenerService::class.java)
                    VelvatraSDKInternal.applicationContext!!.startService(serviceIntent)
                }
            }
    }

    /**
     * create the location job request
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startLocationJob() {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        if(VelvatraSDKInternal.velvatraRepository?.isDisableBackgroundLocationRequest == true){
            SnappLog.log("VelvatraLocationManager-> startLocationJob: BACKGROUND LOCATION IS DISABLED")
            return
        }
        SnappLog.logLocation("VelvatraLocationManager: startLocationJob")
        //CALL LOCATION MANAGER ONCE
        try {
            // Asks for one fix; if it arrives with non-zero latitude and longitude, it is stored
            // and reported through storeLastKnownLocation.
            SingleShotLocationProvider.requestSingleUpdate(
                VelvatraSDKInternal.applicationContext!!
            ) { location ->
                //update location by location on
                if (location != null) {
                    SnappLog.logLocation("VelvatraLocationManager: startLocationJob->SingleShotLocationProvider-> location: $location")
                    //skip locations with a zero coordinate
                    if (location.latitude != 0.0 && location.longitude != 0.0) {
                        storeLastKnownLocation(
                            VelvatraSDKInternal.applicationContext!!,
                            location.latitude,
                            location.longitude
                        )
                    }
                }
            }
            // Both requests sit inside the try, so an exception from either is only logged and the
            // periodic job below is still enqueued.
            runLazyLocationListener(VelvatraSDKInternal.applicationContext!!)
        } catch (e: Exception) {
            SnappLog.logLocation("VelvatraLocationManager: startLocationJob->Exception : " + e.message)
        }

        //api 31 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //similar work manager for location
            val requestLocationCheck =
                PeriodicWorkRequest.Builder(LocationServiceWorker::class.java, LOCATION_INTERVAL_MINUTES, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .addTag(WORKER_TAG)
                    .build()
            // KEEP leaves an unfinished job with this name untouched; the caller has just
            // cancelled it, so a fresh job is scheduled.
            WorkManager.getInstance(VelvatraSDKInternal.applicationContext!!).enqueueUniquePeriodicWork(
                    WORKER_TAG,
                    ExistingPeriodicWorkPolicy.KEEP,
                    requestLocationCheck
            )
        }
        //api 26 to 30
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //similar work manager for location
            val requestLocationCheck =
                PeriodicWorkRequest.Builder(LocationServiceWorker::class.java, LOCATION_INTERVAL_MINUTES, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .addTag(WORKER_TAG)
                    .build()
            // Same request as the API 31 branch: each run waits for a connected network.
            WorkManager.getInstance(VelvatraSDKInternal.applicationContext!!).enqueueUniquePeriodicWork(
                    WORKER_TAG,
                    ExistingPeriodicWorkPolicy.KEEP,
                    requestLocationCheck
            )
        }
    }

    /**
     * remove location update job
     */
    fun cancelLocationServices() {
        SnappLog.logLocation("VelvatraLocationManager: cancelLocationServices-> ")
        // Without the application context nothing can be removed, so it returns early and leaves
        // lazyLocationListener as it is.
        if(VelvatraSDKInternal.applicationContext == null){
            return
        }
        // Updates are removed before the field is cleared so LocationManager stops calling the old
        // listener.
        lazyLocationListener?.let {
            (VelvatraSDKInternal.applicationContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it)
        }
        lazyLocationListener = null
        //api 31 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            WorkManager.getInstance(VelvatraSDKInternal.applicationContext!!).cancelUniqueWork(WORKER_TAG)
        } else {
            //api 26 to 30
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WorkManager.getInstance(VelvatraSDKInternal.applicationContext!!).cancelUniqueWork(WORKER_TAG)
            }
            //api 24 and 25
            else {
                // Stops the service that continueLocationServiceByAndroidVersion started on API 24
                // and 25.
                val serviceIntent =
                    Intent(VelvatraSDKInternal.applicationContext!!, LocationListenerService::class.java)
                VelvatraSDKInternal.applicationContext!!.stopService(serviceIntent)
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun getLocationNameFromLatLang(context: Context, geoCallback: IGeoLocationAddressCallback) {
        // Work runs on Dispatchers.IO and the results come from geocoding callbacks, so
        // geoCallback is called off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> starting point")
            val prefsProvider = getPrefsProvider(context)
            if (prefsProvider == null) {
                geoCallback.onFailure()
                return@launch
            }
            // The key for the web geocoder is read from the "value" entry of the returned map.
            val getApiKeys = VelvatraSDKInternal.velvatraRepository!!.getApiKeys()
            SnappLog.log("FirebaseUtil-> getApiKeys-> keys loaded")
            val locationLat = prefsProvider.locationLat.toDouble()
            val locationLng = prefsProvider.locationLng.toDouble()
            // Shadows the context parameter; from here on, context is the GeoApiContext.
            val context: GeoApiContext = GeoApiContext.Builder()
                .apiKey(getApiKeys["value"].toString())
                .build()
            SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> locationLat: $locationLat locationLng: $locationLng")
            // setCallback sends the request asynchronously; its result arrives in onResult or
            // onFailure below.
            GeocodingApi.newRequest(context).latlng(LatLng(locationLat, locationLng))
                .setCallback(
                    object : PendingResult.Callback<Array<GeocodingResult>> {
                        override fun onResult(resultsGeocoding: Array<GeocodingResult>) {
                            // Only the first result's formatted address is used; an empty array
                            // falls back to the device Geocoder.
                            if (resultsGeocoding.isNotEmpty()) {
                                val formattedAddress = resultsGeocoding[0].formattedAddress
                                SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> onResult: $formattedAddress")
                                geoCallback.onAddressName(formattedAddress)
                            } else {
                                SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> RESULT IS EMPTY!")
                                createShortAddressWith(locationLat, locationLng, geoCallback)
                            }
                        }

                        // API or network errors are sent to Sentry and then use the same
                        // device-Geocoder fallback as an empty result.
                        override fun onFailure(throwable: Throwable) {
                            SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> onFailure: ${throwable.message}")
                            Sentry.captureException(throwable)
                            createShortAddressWith(locationLat, locationLng, geoCallback)
                        }
                    }
                )
        }
    }

    private fun createShortAddressWith(
        locationLat: Double,
        locationLng: Double,
        geoCallback: IGeoLocationAddressCallback
    ) {
        // The fallback uses the SDK's application context, not the context passed to
        // getLocationNameFromLatLang.
        if (VelvatraSDKInternal.applicationContext == null) {
            SnappLog.log("VelvatraLocationManager-> getLocationNameFromLatLang-> ERROR: applicationContext is null")
            geoCallback.onFailure()
            return
        }
        val gcd =
            Geocoder(VelvatraSDKInternal.applicationContext!!)
        val addresses: List<Address>? = try {
            // Asks for at most one address; this call blocks on the geocoding callback thread.
            gcd.getFromLocation(locationLat, locationLng, 1)
        } catch (e: IOException) {
            SnappLog.logLocation("VelvatraLocationManager -> createShortAddressWith -> IOException: " + e.message)
            null
        }
        // A null list from an IOException and an empty list both end in onFailure.
        if (addresses.isNullOrEmpty()) {
            geoCallback.onFailure()
        } else {
            val address = addresses[0]
            val countryName = address.countryName
            val locality = address.locality
            val thoroughfare = address.thoroughfare

            // For example, thoroughfare "Main St", locality "Springfield" and country "Canada"
            // give "Main St, Springfield, Canada"; without a thoroughfare the result is
            // "Springfield, Canada".
            val shortAddress = if (thoroughfare.isNullOrEmpty()) {
                "$locality, $countryName"
            } else {
                "$thoroughfare, $locality, $countryName"
            }

            SnappLog.logLocation("VelvatraLocationManager -> getLocationNameFromLatLang -> FAILURE!! GEOCODING-API-CRASHED!!!  createShortAddressWith: $shortAddress")
            geoCallback.onAddressName(shortAddress)
        }
    }

    /**
     * hold location on shared prefs
     */
    fun storeLastKnownLocation(context: Context, latitude: Double, longitude: Double) {
        SnappLog.logLocation("VelvatraLocationManager: storeLastKnownLocation-> latitude: $latitude longitude: $longitude")
        // Without prefs nothing is saved and nothing is reported.
        val prefsProvider = getPrefsProvider(context) ?: return
        // Saved as Float, so a value like 32.0853123456 keeps only about seven significant digits,
        // and getLocationNameFromLatLang later reads that reduced value.
        prefsProvider.putLocation(latitude.toFloat(), longitude.toFloat())
        // Runs only after the prefs write, and is skipped when getAuthRepository returns null.
        getAuthRepository()?.updateReporterLocation()
    }

    /**
     * getting the auth repo
     */
    private fun getAuthRepository(): AuthRepository? {
        if (VelvatraSDKInternal.applicationContext == null) {
            SnappLog.logLocation("VelvatraLocationManager: getAuthRepository-> VelvatraSDK.applicationContext==null")
            return null
        }
        // Uses the cached field when set and otherwise gets the shared instance from the
        // application context.
        return authRepository
            ?: AuthRepository.getInstance(VelvatraSDKInternal.applicationContext!!)
    }

    /**
     * get shared prefs instance
     */
    fun getPrefsProvider(context: Context?): PrefsProvider? {
        // A null context gives no provider, and callers treat that as nothing to read or store.
        if (context == null) {
            return null
        }
        return prefsProvider
            ?: PrefsProvider(
                context
            )
    }

    /**
     * Same lookup with the SDK's application context, so it returns null until that context is
     * set.
     */
    private fun getPrefsProvider(): PrefsProvider? {
        return getPrefsProvider(VelvatraSDKInternal.applicationContext)
    }

    /**
     * old request updates
     */
    private fun runLazyLocationListener(applicationContext: Context) {
        if(VelvatraSDKInternal.velvatraRepository?.isDisableBackgroundLocationRequest == true){
            SnappLog.log("VelvatraLocationManager-> runLazyLocationListener: BACKGROUND LOCATION IS DISABLED")
            return
        }
        // The passive provider only delivers fixes that other requests produce, so this listener
        // does not drive the GPS on its own.
        val mLocationManager =
            applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val mLocationListeners = arrayOf<CustomLocationListener>(
            CustomLocationListener(applicationContext, LocationManager.PASSIVE_PROVIDER)
        )
        try {
            // The requestLocationUpdates overload without a Looper needs a Looper on the calling
            // thread, so one is prepared when missing.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            // Removes any earlier listener so only one passive listener stays registered.
            lazyLocationListener?.let { mLocationManager.removeUpdates(it) }
            lazyLocationListener = null
            mLocationManager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                LOCATION_INTERVAL.toLong(),
                LOCATION_DISTANCE,
                mLocationListeners[0]
            )
            // Stored only after registration succeeds, so cancelLocationServices never removes a
            // listener that was never added.
            lazyLocationListener = mLocationListeners[0]
        } catch (ex: SecurityException) {
            // Missing location permission throws SecurityException; it is only logged and
            // lazyLocationListener stays null.
            SnappLog.logLocation("VelvatraLocationManager: runLazyLocationListener-> fail to request location update, ignore: " + ex.message)
        } catch (ex: IllegalArgumentException) {
            SnappLog.logLocation("VelvatraLocationManager: runLazyLocationListener-> network provider does not exist: " + ex.message)
        }
    }

    /**
     * starting the job if permission granted
     */
    fun startLocationServiceByAndroidVersion() {
        // Public entry point: the init check runs before the disable, permission and
        // Android-version handling in continueLocationServiceByAndroidVersion.
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        continueLocationServiceByAndroidVersion()
    }
}
