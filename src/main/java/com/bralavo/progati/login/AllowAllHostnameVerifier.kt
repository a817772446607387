package com.bralavo.progati.login

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object AllowAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // the platform's check that the certificate names this host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
