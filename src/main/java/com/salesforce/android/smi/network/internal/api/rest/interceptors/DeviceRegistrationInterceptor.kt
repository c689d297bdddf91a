/*
 * Blocks each request that passes shouldIntercept until restService.registerDevice completes, then
 * sends the original request unchanged.
 */
package com.salesforce.android.smi.network.internal.api.rest.interceptors

import com.salesforce.android.smi.network.internal.api.AbstractInterceptor
import com.salesforce.android.smi.network.internal.api.rest.RestService
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class DeviceRegistrationInterceptor private constructor(private val restService: RestService) : AbstractInterceptor() {

    override fun interceptAllowedEndpoints(chain: Interceptor.Chain): Response {
        // Locking on this interceptor makes concurrent requests register one at a time. The value
        // registerDevice returns is discarded, so the request proceeds whatever it reports.
        synchronized(this) {
            runBlocking { restService.registerDevice() }
        }
        return chain.proceed(chain.request())
    }

    /**
     * For example, a path ending in "device" or "revokeToken" is not intercepted, while one ending
     * in "message" is.
     */
    override fun shouldIntercept(request: Request) =
        request.url().pathSegments().last().let { it != "device" && it != "revokeToken" }

    companion object {
        fun create(restService: RestService) = DeviceRegistrationInterceptor(restService)
    }
}
