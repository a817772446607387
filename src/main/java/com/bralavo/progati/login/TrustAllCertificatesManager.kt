/*
 * Implements X509TrustManager by passing every client check, server check and issuer query to the
 * platform's default trust manager, so a chain is accepted exactly when the platform's trust store
 * accepts it.
 */
package com.bralavo.progati.login

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class TrustAllCertificatesManager : X509TrustManager {
    // the platform's default trust manager, over its trust store
    private val platform: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        platform.checkClientTrusted(chain, authType)
    }

    /**
     * Returns normally to accept a chain, and throws CertificateException to reject one.
     */
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        platform.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return platform.acceptedIssuers
    }
}
