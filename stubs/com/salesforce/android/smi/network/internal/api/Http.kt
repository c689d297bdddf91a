// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.api

import com.salesforce.android.smi.common.api.Result
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.util.logging.Level
import java.util.logging.Logger

/** An interceptor that acts only on the requests [shouldIntercept] accepts. */
internal abstract class AbstractInterceptor : Interceptor {
    abstract fun interceptAllowedEndpoints(chain: Interceptor.Chain): Response

    abstract fun shouldIntercept(request: Request): Boolean

    override fun intercept(chain: Interceptor.Chain): Response =
        if (shouldIntercept(chain.request())) interceptAllowedEndpoints(chain) else chain.proceed(chain.request())

    /** A failed call made on the request's behalf, answered as an HTTP error response. */
    fun Result<*>.handleResult(request: Request): Response {
        val (code, message) = when (this) {
            is Result.Success -> 200 to "OK"
            is Result.Empty -> 404 to "Not Found"
            is Result.Error -> 500 to (exception.message ?: "Error")
        }
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message(message)
            .body(ResponseBody.create(null, ""))
            .build()
    }
}

/** What every HTTP service of the SDK builds on: a client builder, request logging, Retrofit, Moshi. */
internal abstract class AbstractHttpService {
    private val logger = Logger.getLogger("com.salesforce.android.smi")

    protected val moshi: Moshi = Moshi.Builder().build()

    protected val okHttpClientBuilder: OkHttpClient.Builder get() = OkHttpClient.Builder()

    protected val loggingInterceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        logger.log(Level.FINE, "${request.method()} ${request.url()}")
        chain.proceed(request).also { logger.log(Level.FINE, "${it.code()} ${request.url()}") }
    }

    protected val retrofitBuilder: Retrofit.Builder get() = Retrofit.Builder()
}
