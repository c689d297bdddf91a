package com.salesforce.android.smi.network.internal.api.rest.interceptors

import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.common.internal.util.UUIDUtils
import com.salesforce.android.smi.network.internal.api.AbstractInterceptor
import com.salesforce.android.smi.network.internal.api.rest.RestService
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * A subclass of [okhttp3.Interceptor] which listens to POST message and file responses from the server.
 * It checks for responses with a 403 code and re-creates the conversation.
 * The original request is then re-sent; if re-creating the conversation fails,
 * the failed result is passed back with [handleResult].
 */
internal class CreateConversationInterceptor(
    private val restService: RestService
) : AbstractInterceptor() {

    private val logger = Logger.getLogger(TAG)

    /**
     * If the response status code is 403 the interceptor will re-create the conversation.
     * Unless re-creating the conversation fails, the original message will be re-sent.
     */
    override fun interceptAllowedEndpoints(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var errorResponse = chain.proceed(request)

        if (errorResponse.code() == 403) {
            // Close the current errorResponse first
            errorResponse.close()

            // The logged code is always 403 here, read from the already closed response.
            logger.log(Level.INFO, "Auto-creating conversation due to send message statusCode: ${errorResponse.code()}")

            // The conversation id is taken from the fourth path segment; if it is missing or not a
            // UUID, no conversation is created and the request is simply sent again.
            val id = UUIDUtils.fromStringOrNull(errorResponse.request().url().pathSegments().getOrNull(3))
            if (id != null) {
                // Blocks the OkHttp thread until the conversation exists, so the retry below
                // cannot race the creation.
                val result = runBlocking { restService.createConversation(id) }
                // A failed creation ends the call with that failure instead of re-sending a
                // request that would get 403 again.
                if (result !is Result.Success) {
                    return result.handleResult(request)
                }
            }
            // Get a new errorResponse with the older request
            errorResponse = chain.proceed(request)
        }
        return errorResponse
    }

    override fun shouldIntercept(request: Request) =
        request.url().pathSegments().last().let { it == "message" || it == "file" } && request.method() == "POST"

    companion object {
        private val TAG = CreateConversationInterceptor::class.java.name

        fun create(restService: RestService) = CreateConversationInterceptor(restService)
    }
}
