/*
 * Builds a KeyStore from X.509 certificate files bundled as app assets, and turns a key store into
 * either an X.509 trust manager or an SSL socket factory. getKeyStore produces the store that the
 * other two methods take, and each of them initialises its own TrustManagerFactory from it, so
 * trust decisions rest only on the bundled certificates. There is no mutable shared state; the
 * asset list is fixed.
 */
package com.valretro.app.service.api.utils

import android.content.Context
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import timber.log.Timber

class SslUtils {

    companion object {

        private const val COMODO_ROOT_CRT_FILENAME = "comodo_root.crt"
        private const val DST_ROOT_CA_X3_CRT_FILENAME = "dst_root_ca_x3.crt"
        private const val ISRG_X3_CRT_FILENAME = "isrg_x3.crt"
        private const val ISRG_R3_CRT_FILENAME = "isrg_r3.crt"

        /**
         * Each filename is also the alias of its key store entry, so names must stay unique, or a
         * later certificate replaces an earlier one under the same alias.
         */
        private val certificates = listOf(
            COMODO_ROOT_CRT_FILENAME,
            DST_ROOT_CA_X3_CRT_FILENAME,
            ISRG_X3_CRT_FILENAME,
            ISRG_R3_CRT_FILENAME
        )

        /**
         * The null first argument to init supplies no key managers, so sockets from this factory
         * present no client certificate and trust only what keyStore holds.
         */
        fun getSslCertificateSocketFactory(keyStore: KeyStore): SSLSocketFactory {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, tmf.trustManagers, SecureRandom())
            return sc.getSocketFactory()
        }

        /**
         * Returns null unless the factory yields exactly one trust manager and that one is an
         * X509TrustManager.
         */
        fun getTrustManager(keyStore: KeyStore): X509TrustManager? {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(keyStore)

            val trustManagers = tmf.getTrustManagers()
            return if (trustManagers.size == 1 && trustManagers[0] is X509TrustManager) {
                trustManagers.first() as X509TrustManager
            } else {
                null
            }
        }

        fun getKeyStore(context: Context): KeyStore {
            val cf = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with a null stream creates an empty store; setCertificateEntry throws
            // KeyStoreException on a store that was never loaded.
            keyStore.load(null, null)

            certificates.forEach {
                // A missing asset or an unparsable certificate throws, and the exception leaves
                // the method, so no partly filled store is returned; use closes the stream either
                // way.
                val ca = context.assets.open(it).use { input ->
                   cf.generateCertificate(input) as X509Certificate
                }
                Timber.d("SslUtils: ca=$ca")
                keyStore.setCertificateEntry(it, ca)
            }

            return keyStore
        }
    }
}
