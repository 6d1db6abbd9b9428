/*
 * Performs the same two-stage check as PinnedExtendedTrustManager, platform validation followed by
 * CertificatePinner, but implements only the basic X509TrustManager methods that take a chain and
 * an auth type. SSLPinningRegistry uses it below Android 7.0. Failures from either stage,
 * including null or empty chains, surface as CertificateException.
 */
package app.links

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PinnedTrustManager(private val hashes: Array<String>) : X509TrustManager {
    private val systemTrustManager = loadSystemTrustManager()
    private val pinner = CertificatePinner(systemTrustManager)

    private fun loadSystemTrustManager(): X509TrustManager {
        try {
            // Load a default key store.
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            // Only a single X509TrustManager is accepted; any other result throws
            // IllegalStateException, which the GeneralSecurityException catch does not intercept.
            check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) { "Unexpected default trust managers:" + trustManagers.contentToString() }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e) // The system has no TLS. Just give up.
        }
    }

    override fun checkClientTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String
    ) {
        try {
            systemTrustManager.checkClientTrusted(certificates, authType)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun checkServerTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String
    ) {
        try {
            // Pinning runs only after system validation succeeds; the pinner also rejects chains
            // that contain user-added certificates.
            systemTrustManager.checkServerTrusted(certificates, authType)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> =
        systemTrustManager.acceptedIssuers

}
