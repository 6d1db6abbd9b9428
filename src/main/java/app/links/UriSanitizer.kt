/*
 * Produces a string form of a URI that keeps the scheme but hides the details. For contact-style
 * schemes every character is masked except separators. For network schemes only the host and port
 * are kept. Any other scheme, or a URI with no scheme, is rebuilt from its scheme and
 * scheme-specific part unchanged.
 */
package app.links

import android.net.Uri

object UriSanitizer {
    @JvmStatic
    fun sanitize(uriString: String): String {
        val uri = Uri.parse(uriString)
        return sanitize(uri)
    }

    @JvmStatic
    fun sanitize(uri: Uri): String {
        val scheme = uri.scheme
        var schemeSpecificPart = uri.schemeSpecificPart

        if (scheme != null) {
            if (scheme.equals("tel", ignoreCase = true)
                    || scheme.equals("sip", ignoreCase = true)
                    || scheme.equals("sms", ignoreCase = true)
                    || scheme.equals("smsto", ignoreCase = true)
                    || scheme.equals("mailto", ignoreCase = true)
                    || scheme.equals("nfc", ignoreCase = true)) {
                val builder = StringBuilder(64)
                builder.append(scheme)
                        .append(':')
                if (schemeSpecificPart != null) {
                    // Mask every character except separators
                    val len = schemeSpecificPart.length
                    for (i in 0 until len) {
                        val c = schemeSpecificPart[i]
                        if (c == '-' || c == '@' || c == '.') {
                            builder.append(c)
                        } else {
                            builder.append('x')
                        }
                    }
                }
                return builder.toString()
            } else if (scheme.equals("http", ignoreCase = true)
                    || scheme.equals("https", ignoreCase = true)
                    || scheme.equals("ftp", ignoreCase = true)
                    || scheme.equals("rtsp", ignoreCase = true)) {
                schemeSpecificPart = "//" + (if (uri.host != null) uri.host else "") +
                        (if (uri.port != -1) ":" + uri.port else "") + "/..."
            }
        }

        // Other schemes reach this point with their scheme-specific part as parsed. With no
        // scheme, only that part is returned.
        val builder = StringBuilder(64)
        if (scheme != null) {
            builder.append(scheme)
                    .append(':')
        }

        if (schemeSpecificPart != null) {
            builder.append(schemeSpecificPart)
        }
        return builder.toString()
    }
}
