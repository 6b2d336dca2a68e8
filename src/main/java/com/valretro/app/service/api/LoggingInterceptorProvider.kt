package com.valretro.app.service.api

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Get HTTP logging interceptor for OkHTTP client with level HttpLoggingInterceptor.Level.BODY
 */
internal object LoggingInterceptorProvider : () -> HttpLoggingInterceptor by {
    /**
     * BODY level logs headers and full request and response bodies.
     */
    HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
}
