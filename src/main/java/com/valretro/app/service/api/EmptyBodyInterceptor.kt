/*
 * Replaces a zero-length response body with an empty JSON object "{}" and keeps the original
 * content type. intercept proceeds once. After a SocketTimeoutException it logs the error and
 * proceeds one more time, and a second timeout propagates to the caller. Both paths pass through
 * withJsonBody.
 */
package com.valretro.app.service.api

import java.net.SocketTimeoutException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

import timber.log.Timber

class EmptyBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            return withJsonBody(chain.proceed(request))
        } catch (e: SocketTimeoutException) {
            Timber.e(e.toString())

            // Retry the request once after a timeout
            val request = chain.request()
            return withJsonBody(chain.proceed(request))
        }
    }

    private fun withJsonBody(response: Response): Response {
        // A missing body or an unknown length (-1) is passed through unchanged.
        if (response.body?.contentLength() == 0L) {
            val body: ResponseBody? = ResponseBody.create(
                response.body?.contentType(),
                JSONObject().toString()
            )
            return response.newBuilder().body(body).build()
        }
        return response
    }
}
