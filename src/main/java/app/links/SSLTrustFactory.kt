/*
 * Holds app-wide TLS helpers: a lazily created TlsConfig shared with the pinned socket factories
 * of SSLPinningRegistry, and a method that builds a TlsSocketFactory with null trust managers. On
 * first access the init block collects each X509TrustManager from a TrustManagerFactory into
 * systemTrustManagers.
 */
package app.links

import com.selbero.azimov.util.LogUtils
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A class which implements helper methods to set up SSL for the app.
 * */
object SSLTrustFactory {
    private var tag: String = "SSLTrustFactory"
    private val systemTrustManagers: MutableList<X509TrustManager> = mutableListOf()

    /**
     * Created once on first use and reused by every TlsSocketFactory built here and in
     * SSLPinningRegistry.
     */
    val connectionSpec by lazy {
        TlsConfig()
    }

    fun createSocketFactory(): SSLSocketFactory {
        return TlsSocketFactory(null, connectionSpec)
    }

    init {
        var tmf: TrustManagerFactory?
        try {
            // get the default trust manager
            tmf = TrustManagerFactory.getInstance("")
            tmf.init(null as KeyStore?)

            // collect the system trust managers and their accepted issuers
            val trustManagers = tmf.trustManagers
            val acceptedIssuerCertificates = mutableListOf<X509Certificate>()
            for (i in trustManagers.indices) {
                if (trustManagers[i] is X509TrustManager) {
                    val issuers = (trustManagers[i] as X509TrustManager).acceptedIssuers.asList()
                    acceptedIssuerCertificates.addAll(issuers)
                    systemTrustManagers.add(trustManagers[i] as X509TrustManager)
                }
            }
            val certificates = acceptedIssuerCertificates.toTypedArray()
        } catch (e: NoSuchAlgorithmException) {
            // Only these two failures are caught and logged verbosely; systemTrustManagers then
            // stays empty and object initialisation still completes.
            LogUtils.logVerbose(tag, e.message)
        } catch (e: KeyStoreException) {
            LogUtils.logVerbose(tag, e.message)
        }
    }
}
