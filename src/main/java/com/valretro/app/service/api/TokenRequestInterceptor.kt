package com.valretro.app.service.api

import com.valretro.app.storage.ValretroPreferenceModel

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Create OkHTTP client interceptor for setting Content-Type and Accept headers in request,
 * plus the token header when a token is stored
 */
internal object TokenRequestInterceptor : (Interceptor.Chain) -> Response by {
    val request = it.request().newBuilder()
        .header("Content-Type", "application/json")
        .header("Accept", "application/json")
    /**
     * The token header is left out when none is stored. header() replaces any existing
     * Content-Type, Accept or token value.
     */
    if (ValretroPreferenceModel.token.isNotEmpty())
        request.header("token", ValretroPreferenceModel.token)
    it.proceed(request.build())
}
