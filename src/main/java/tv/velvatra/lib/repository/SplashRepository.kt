/*
 * Fetches feature flags over HTTP through one process-wide instance bound to the application
 * context. getFeatureFlags returns a cold flow, so each collection makes a fresh request. It runs
 * on Dispatchers.IO and emits Loading first and then exactly one outcome. On success
 * FeatureFlagManager is updated before the result is emitted.
 */
package tv.velvatra.lib.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.velvatra.lib.R
import tv.velvatra.lib.managers.FeatureFlagManager
import tv.velvatra.lib.pojos.ReporterFlag
import tv.velvatra.lib.util.GeneralMethods
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog
import java.io.IOException

/**
 * Fetches the reporter's feature flags from the Velvatra backend (GET {base}featureFlags?affiliateId=)
 * and hands them to FeatureFlagManager. The backend address is the setting
 * R.string.velvatra_backend_url.
 */
class SplashRepository private constructor(private val context: Context) {

    /**
     * One client is reused for every request, since the repository is a singleton.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    companion object {
        private const val TAG = "SplashRepository"
        private var instance: SplashRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SplashRepository {
            if (instance == null) {
                // Keeps the application context so the singleton does not hold an activity;
                // contexts passed on later calls are ignored.
                instance = SplashRepository(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * Emits Loading, then Success with the flags (also stored in FeatureFlagManager), a Failure
     * (code 547 for a bad answer, 321 when the request itself failed) or NetworkError when the
     * device is offline.
     */
    fun getFeatureFlags(affiliateId: String?): Flow<ResultItem<ReporterFlag>> = flow {
        emit(ResultItem.Loading())
        // Checked after Loading, so a collector sees Loading even when offline.
        if (!GeneralMethods.isInternetAvailable(context)) {
            emit(ResultItem.NetworkError)
            return@flow
        }
        // A null affiliateId is sent as an empty affiliateId value. A malformed base URL throws
        // IllegalArgumentException, which is not an IOException, so the catch below rethrows it.
        val url = HttpUrl.get(context.getString(R.string.velvatra_backend_url)).newBuilder()
            .addPathSegment("featureFlags")
            .addQueryParameter("affiliateId", affiliateId.orEmpty())
            .build()
        // use closes the response on the early returns too.
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            val body = response.body()?.string()
            // A 200 with an empty body also fails, with the message "Feature flags error 200".
            if (!response.isSuccessful || body.isNullOrEmpty()) {
                SnappLog.log("$TAG-> getFeatureFlags-> error code: ${response.code()}")
                emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Feature flags error ${response.code()}"))
                return@flow
            }
            // Malformed JSON becomes a Failure and leaves FeatureFlagManager untouched.
            val flag = try {
                gson.fromJson(body, ReporterFlag::class.java)
            } catch (e: JsonSyntaxException) {
                emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message))
                return@flow
            }
            // Updated before Success is emitted, so collectors reading the manager see the new
            // flags.
            FeatureFlagManager.setData(flag)
            FeatureFlagManager.dataFetched()
            emit(ResultItem.Success(flag))
        }
    }.catch { e ->
        if (e !is IOException) throw e
        // Only I/O failures such as timeouts or dropped connections end up here, after Loading has
        // already been emitted; any other exception propagates to the collector.
        SnappLog.log("$TAG-> getFeatureFlags-> request failed: ${e.message}")
        emit(ResultItem.Failure(NetworkConsts.INTERNAL_ERROR, e.message))
    }.flowOn(Dispatchers.IO)
}
