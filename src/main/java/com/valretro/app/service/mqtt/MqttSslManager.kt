package com.valretro.app.service.mqtt

import com.valretro.app.ValretroApp

import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * Keeps one SSLSocketFactory per raw certificate resource ID for the life of the singleton.
 */
class MqttSslManager {
    // HashMap of certificate Resource IDs to SSLSocketFactories
    private val mSocketFactoryMap = hashMapOf<Int, SSLSocketFactory>()

    companion object {
        // Lazily initialized Singleton
        val instance: MqttSslManager by lazy { MqttSslManager() }
    }

    /**
     * Returns null if the context is missing or loading fails (bad password, missing resource, no
     * BKS provider). Failures are not cached, so the next call tries again. The password only
     * matters on the first successful call for an ID.
     */
    fun socketFactory(certificateId: Int, certificatePassword: String): SSLSocketFactory? {
        var socketFactory = mSocketFactoryMap[certificateId]

        // Get the application Context
        val context = ValretroApp.instance.applicationContext

        // If the mapping doesn't exist and we were able to get the Context, create a new SSLSocketFactory
        if (socketFactory == null && context != null) {
            try {
                // Get a BKS KeyStore instance
                val keyStore = KeyStore.getInstance("BKS")

                // Open the KeyStore from RAW
                val inputStream = context.resources.openRawResource(certificateId)

                // Load the KeyStore with the inputStream file and the password
                inputStream.use { keyStore.load(it, certificatePassword.toCharArray()) }

                // Create a TrustManagerFactory to manage the trust.
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())

                // Add the keystore to the TrustManagerFactory
                trustManagerFactory.init(keyStore)

                // Use the TrustManagerFactory to get a SSLSocketFactory
                val sslContext = SSLContext.getInstance("TLS")
                // Null key managers mean no client certificate is sent. The keystore only sets
                // which server certificates are trusted.
                sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
                socketFactory = sslContext.socketFactory

                // Add this SSLSocketFactory to the mapping
                mSocketFactoryMap[certificateId] = socketFactory
            } catch (e: Exception) {
            }
        }

        return socketFactory
    }
}
