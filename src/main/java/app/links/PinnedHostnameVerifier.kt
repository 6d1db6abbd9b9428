package app.links

import okhttp3.internal.tls.OkHostnameVerifier
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class PinnedHostnameVerifier(private val pattern: String) : HostnameVerifier {
    /**
     * Returns whether `hostname` matches `pattern`.
     *
     * @param hostname host name.
     * @param pattern domain pattern such as "android.com"
     * or "*.android.com".
     */
    private fun matchesPattern(hostname: String, pattern: String): Boolean {
        // Refuse to match against "." or ".." and potential variants with a trailing dot.
        if (hostname.isEmpty() || hostname.startsWith(".") ||
            hostname.endsWith("..") || pattern.isEmpty() || pattern.startsWith(".") ||
            pattern.endsWith("..")
        ) {
            return false
        }

        // Add trailing period for edge case matching.
        // "foo.com" should match pattern  "foo.com." (returning true)
        // and           pattern  ".foo.com." (returning false).
        val normalizedHost = if (!hostname.endsWith(".")) "$hostname." else hostname
        val normalizedPattern = if (!pattern.endsWith(".")) "$pattern." else pattern
        // Lower case the pattern (but not hostname).
        var normalizedPattern2 = normalizedPattern
        normalizedPattern2 = normalizedPattern2.lowercase(Locale.US)
        if (!normalizedPattern2.contains("*")) {
            // Not a wildcard pattern. Therefore, normalizedHost must exactly match
            // normalizedPattern2 to be verified, ignoring a trailing period.
            return normalizedHost == normalizedPattern2
        }
        // Wildcard match rules:
        // Asterisk (*) is only permitted in the left-most domain name label and must be the
        // only character in that label (i.e., must match the whole left-most label). For example,
        // *.example.com is permitted, while *a.example.com, a*.example.com, a*b.example.com,
        // a.*.example.com are not permitted.
        if (normalizedPattern2.startsWith("*.") && normalizedPattern2.indexOf('*', 1) == -1) {
            // Optimization: check whether a matching name would be too short to contain the
            // '.' in the pattern. This saves time creating garbage on host names that obviously
            // aren't matches.
            // Size of normalized pattern is 1 less than pattern length, but since we have assured
            // above that pattern begins with "*." this means we need to add 1 back.
            if (normalizedHost.length < normalizedPattern2.length) {
                return false
            }
            // Wildcard * must not match HOST tokens, i.e. the token delimiter: .
            // Therefore we may simplify checks for just "*.k" and "*".
            if ("*." == normalizedPattern2) { // We have just "*." so no match.
                return false
            }

            // Handling general case of *.k
            // Skip past the *, we will handle it anyway.
            val suffixPattern = normalizedPattern2.substring(1)
            if (!normalizedHost.endsWith(suffixPattern)) {
                return false
            }
            val suffixStartIndexInHostname = normalizedHost.length - suffixPattern.length

            // Check that the characters preceding the suffix in the normalizedHost are not
            // domain labels. i.e. www.mail.example. must not match *.example.
            return suffixStartIndexInHostname <= 0 || normalizedHost.lastIndexOf(
                '.',
                suffixStartIndexInHostname - 1
            ) == -1
        }
        // The pattern has a * but isn't something we are willing to handle.
        return false
    }


    override fun verify(hostname: String, session: SSLSession): Boolean {
        val delegate = OkHostnameVerifier.INSTANCE
        return delegate.verify(hostname, session) && matchesPattern(
            hostname,
            pattern
        )
    }
}
