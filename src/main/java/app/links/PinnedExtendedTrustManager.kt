/*
 * Validates TLS certificate chains in two stages: the platform's default trust manager checks the
 * chain first, then a CertificatePinner built on that same trust manager rejects user-added
 * certificates, checks the first certificate's subject and compares public-key hashes. All six
 * check methods (plain, socket-bound and engine-bound, client and server) follow that order and
 * turn any failure into a CertificateException. Accepted issuers come straight from the platform
 * trust manager.
 */
package app.links

import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import java.security.GeneralSecurityException

class PinnedExtendedTrustManager(private val hashes: Array<String>) :
    X509ExtendedTrustManager() {
    /**
     * Declared before pinner so it is initialised first, because the pinner's constructor needs
     * it; loading runs during construction, so a failure here stops the object from being created.
     */
    private val systemTrustManager = loadSystemTrustManager()
    private val pinner = CertificatePinner(systemTrustManager)

    private fun loadSystemTrustManager(): X509ExtendedTrustManager {
        try {
            // Load a default key store.
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The cast selects the KeyStore overload of init; passing null makes the factory use
            // the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            // check throws IllegalStateException, which is not a GeneralSecurityException, so it
            // passes the catch below and leaves the constructor unchanged.
            check(trustManagers.size == 1 && trustManagers[0] is X509ExtendedTrustManager) { "Unexpected default trust managers:" + trustManagers.contentToString() }
            return trustManagers[0] as X509ExtendedTrustManager
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e) // The system has no TLS. Just give up.
        }
    }

    override fun checkClientTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String?,
        socket: Socket?
    ) {
        try {
            // Pinning runs only after system validation passes. Catching Exception also turns the
            // IllegalArgumentException for a null or empty chain into a CertificateException.
            systemTrustManager.checkClientTrusted(certificates, authType, socket)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun checkServerTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String?,
        socket: Socket?
    ) {
        try {
            // Same order as the client checks: system validation first, then pinning against the
            // same hash array.
            systemTrustManager.checkServerTrusted(certificates, authType, socket)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> =
        systemTrustManager.acceptedIssuers

    override fun checkClientTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String?,
        sslEngine: SSLEngine?
    ) {
        try {
            systemTrustManager.checkClientTrusted(certificates, authType, sslEngine)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun checkServerTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String?,
        sslEngine: SSLEngine?
    ) {
        try {
            systemTrustManager.checkServerTrusted(certificates, authType, sslEngine)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun checkClientTrusted(
        certificates: Array<out X509Certificate>?,
        authType: String?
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
        authType: String?
    ) {
        try {
            systemTrustManager.checkServerTrusted(certificates, authType)
            pinner.checkPinning(certificates, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }
}
