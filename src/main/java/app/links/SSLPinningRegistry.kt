/*
 * Keeps a set of host pins and lazily builds, per pin, a pinned socket factory and a hostname
 * verifier, caching each in a map keyed by the pin. Callers pick a pin with findPin, then pass it
 * to getSocketFactory and getHostnameVerifier. Pins compare by hostname only, so adding a pin for
 * an existing host replaces it.
 */
package app.links

import android.os.Build
import app.core.ResultCallback
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class SSLPinningRegistry : ResultCallback {

    /**
     * mutableSetOf keeps insertion order, which decides which wildcard pin findPin returns.
     */
    private val pins: MutableSet<Pin> = mutableSetOf()
    private val socketFactories = mutableMapOf<Pin, SSLSocketFactory>()
    private val hostnameVerifiers = mutableMapOf<Pin, HostnameVerifier>()

    override fun initialize() {
        // createPin takes the hostname first and the hashes after it, so these pins carry three,
        // one and two hashes.
        val primaryPin = createPin(
            "",
            "",
            "",
            ""
        )

        val secondPin = createPin(
            "",
            ""
        )

        val thirdPin = createPin(
            "",
            "",
            ""
        )

        addPin(primaryPin)
        addPin(secondPin)
        addPin(thirdPin)
    }

    /**
     * Get the list of pins added to this registry.
     * */
    fun getPins() = pins.toList()

    /**
     * Add a pin to the registry. If a pin already exists in the registry it will be replaced/updated.
     * */
    fun addPin(pin: Pin) {
        // add returns false when a pin with the same hostname exists; removing and re-adding swaps
        // in the new hashes and moves the pin to the end of the iteration order.
        if (!pins.add(pin)) {
            pins.remove(pin)
            pins.add(pin)
        }
    }

    fun getSocketFactory(pin: Pin): SSLSocketFactory {
        var factory = socketFactories[pin]
        if (factory == null) {
            factory = createSocketFactory(pin.hashes)
            socketFactories[pin] = factory
        }
        return factory
    }

    private fun createSocketFactory(hashes: Array<String>): SSLSocketFactory {
        val trustManager = createTrustManager(hashes)
        val trustManagers = arrayOf(trustManager)
        return TlsSocketFactory(trustManagers, SSLTrustFactory.connectionSpec)
    }

    fun findPin(hostname: String): Pin? {
        var match: Pin? = null
        // An exact pin ends the search; a wildcard match is kept but overwritten by any later
        // match, so with no exact pin the last matching wildcard wins.
        for (pin in pins) {
            // No match; move on
            if (!pin.matches(hostname)) {
                continue
            }

            // Great match; stop looking
            if (!pin.isWildcard()) {
                match = pin
                break
            }

            // Decent match; must keep looking for a great match
            match = pin
        }
        return match
    }

    fun getHostnameVerifier(pin: Pin): HostnameVerifier {
        var verifier = hostnameVerifiers[pin]
        if (verifier == null) {
            verifier = PinnedHostnameVerifier(pin.hostname)
            hostnameVerifiers[pin] = verifier
        }
        return verifier
    }

    fun createPin(hostname: String, vararg hashes: String): Pin {
        return Pin(hostname, "", *hashes)
    }

    private fun createTrustManager(hashes: Array<String>): TrustManager {
        // API 24 and up get the X509ExtendedTrustManager variant, whose checks also receive the
        // socket or engine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PinnedExtendedTrustManager(hashes)
        } else
            return PinnedTrustManager(hashes)
    }

    class Pin(val hostname: String, assetFile: String, vararg sha256: String) {
        val hashes: Array<String>

        init {
            val newHashes: MutableList<String> = ArrayList(sha256.size)
            for (hash in sha256) {
                // Hashes are stored in the "sha256/<base64>" form that computePin produces, e.g.
                // "abc=" becomes "sha256/abc="; already prefixed values are kept as given.
                if (!hash.startsWith("sha256/")) {
                    newHashes.add("sha256/$hash")
                } else {
                    newHashes.add(hash)
                }
            }
            hashes = newHashes.toTypedArray()
        }

        fun isWildcard(): Boolean = hostname.startsWith("*")


        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (Pin::class.java != obj?.javaClass) {
                return false
            }

            val other = obj as Pin
            if (hostname != other.hostname) {
                return false
            }

            return true
        }


        override fun hashCode(): Int {
            return hostname.hashCode()
        }

        fun matches(hostname: String): Boolean {
            if (isWildcard()) {
                val dot = hostname.indexOf('.', 0)
                return ((hostname.length - (dot - 1) == this.hostname.length
                        && hostname.regionMatches(
                    dot,
                    this.hostname,
                    1,
                    this.hostname.length - 1
                )))
            }
            return hostname == this.hostname
        }
    }
}
