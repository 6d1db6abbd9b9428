package app.links

import android.net.http.X509TrustManagerExtensions
import android.util.Base64
import com.selbero.azimov.util.HashUtils
import java.security.PublicKey
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

class CertificatePinner(systemTrustManager: X509TrustManager) {
    private val extensions = X509TrustManagerExtensions(systemTrustManager)

    private fun ensurePinMatch(
        certificates: Array<out X509Certificate>,
        pinnedHashes: Array<String>
    ) {
        for (certificate in certificates) {
            for (hash in pinnedHashes) {
                if (PinCalculator.computePin(certificate) == hash) {
                    return
                }
            }
        }

        val builder: StringBuilder = StringBuilder()
        builder.append("Certificate pinning failure!")
        builder.append("\n  Peer certificate chain:")
        for (certificateIndex in certificates.indices) {
            builder.append("\n    ")
                .append(PinCalculator.computePin(certificates[certificateIndex]))
                .append(": ")
                .append(certificates[certificateIndex].subjectDN.name)
        }
        builder.append("\n  Pinned certificates:")
        for (hash in pinnedHashes) {
            builder.append("\n    ").append(hash)
        }
        throw SSLPeerUnverifiedException(builder.toString())
    }


    /**
     * Checks the certificate chain for a valid trust anchor and a pinned hash.
     * @param certificates certificate chain to check
     * @param hashes array of pinned hashes
     */
    fun checkPinning(certificates: Array<out X509Certificate>?, hashes: Array<String>) {
        if (certificates == null) {
            throw IllegalArgumentException("CustomCATrustManager: X509Certificate array is null")
        }
        checkTrustAnchor(certificates = certificates)
        ensurePinMatch(certificates, hashes)
    }

    private fun checkTrustAnchor(certificates: Array<out X509Certificate>) {
        // check certificates supplied for invalid trust anchors

        // check if array is empty
        if (certificates.size == 0) {
            throw IllegalArgumentException("CustomCATrustManager: X509Certificate is empty")
        }

        // check if user added cert in chain
        val user: Collection<X509Certificate> = certificates.filter {
            extensions.isUserAddedCertificate(it)
        }

        if (user.any()) {
            throw CertificateException("CustomCATrustManager: X509Certificate is user added! " + user.first().subjectDN)
        }

        // parse the subject of the first certificate into name-value pairs
        val subjectDN = certificates[0].subjectX500Principal.getName("")
        if (subjectDN.isNullOrEmpty()) {
            throw createTrustAnchorException()
        }

        // split on commas that are not escaped with a backslash
        val principals: List<String> = subjectDN.split(Regex("(?<!\\\\),"))
                .map { it.trim() }
        val subjectPrincipals: MutableMap<String, String> = LinkedHashMap()

        for (element in principals) {
            val (key, value) = element.split("=", limit = 2)
            subjectPrincipals[key] = value
        }

        // RDN is (relative distinguished name) is a single name-value pair for an X.500 directory entry. The DN to which a RDN belongs
        // to, consists of a the sequence of each RDN.

        // The required subject attribute must be present.
        if (subjectPrincipals[""] == null) {
            throw createTrustAnchorException()
        }

    }


    private fun createTrustAnchorException(): CertificateException {
        return CertificateException(CertPathValidatorException("Trust anchor for certification path not found."))
    }

    // Calculates the pin of a certificate from its encoded public key.
    companion object PinCalculator {
        fun computePin(certificate: X509Certificate): String {
            val key: PublicKey = certificate.publicKey
            val algorithm = "sha256"
            val publicKey = key.encoded
            return "$algorithm/" + Base64.encodeToString(
                HashUtils.sha256(publicKey),
                Base64.NO_WRAP
            )
        }
    }
}
