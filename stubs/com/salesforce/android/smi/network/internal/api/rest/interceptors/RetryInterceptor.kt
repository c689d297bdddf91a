// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.api.rest.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Sends a request again (up to [attempts] in all) when it fails with an IOException or a 5xx. */
internal class RetryInterceptor private constructor(private val attempts: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var failure: IOException? = null
        repeat(attempts) { attempt ->
            try {
                val response = chain.proceed(chain.request())
                if (response.code() < 500 || attempt == attempts - 1) return response
                response.close()
            } catch (e: IOException) {
                failure = e
            }
        }
        throw failure ?: IOException("Request failed")
    }

    companion object {
        fun create(): Interceptor = RetryInterceptor(3)
    }
}
