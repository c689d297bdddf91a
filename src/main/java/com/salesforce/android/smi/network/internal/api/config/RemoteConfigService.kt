/*
 * Builds a Retrofit implementation of RemoteConfigApi for one base URL, parsing responses with
 * Moshi. Its OkHttp client comes from the inherited builder, with logging and retry interceptors
 * added. The constructor is private, so instances come from create.
 */
package com.salesforce.android.smi.network.internal.api.config

import com.salesforce.android.smi.network.internal.api.AbstractHttpService
import com.salesforce.android.smi.network.internal.api.rest.interceptors.RetryInterceptor
import java.net.URL
import okhttp3.OkHttpClient
import retrofit2.converter.moshi.MoshiConverterFactory

internal class RemoteConfigService private constructor(baseUrl: URL) : AbstractHttpService() {

    private val retryInterceptor = RetryInterceptor.create()

    /**
     * Application interceptors run in the order they are added, so logging sees each call before
     * the retry interceptor.
     */
    private val okHttpClient: OkHttpClient = okHttpClientBuilder
        .addInterceptor(loggingInterceptor)
        .addInterceptor(retryInterceptor)
        .build()

    val api: RemoteConfigApi = retrofitBuilder
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(okHttpClient)
        .build()
        .create(RemoteConfigApi::class.java)

    companion object {
        fun create(baseUrl: URL) = RemoteConfigService(baseUrl)
    }
}
