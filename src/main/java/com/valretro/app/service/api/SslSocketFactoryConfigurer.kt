package com.valretro.app.service.api

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

/**
 * Higher-order function to apply socket factory (SSL) settings to HTTP client builder
 */
internal typealias SslSocketFactoryConfigurerType = (SSLSocketFactory, X509TrustManager) -> OkHttpClient.Builder

internal class SslSocketFactoryConfigurer(
    private val httpClient: OkHttpClient.Builder
) : SslSocketFactoryConfigurerType {
    /**
     * Mutates and returns the builder given at construction, so repeated calls replace the
     * previously set factory and trust manager.
     */
    override fun invoke(socketFactory: SSLSocketFactory, trustMngr: X509TrustManager): OkHttpClient.Builder =
        httpClient.sslSocketFactory(socketFactory, trustMngr)
}
