package app.links

import android.net.Uri
import java.net.HttpURLConnection
import java.security.GeneralSecurityException

/**
 * Interface for configuring HTTP URL connections.
 */
interface ConnectionConfigurator {
    /**
     * Configures the HTTP connection for the given URI.
     *
     * @param connection The HttpURLConnection to configure
     * @param uri The URI being connected to
     */
    @Throws(GeneralSecurityException::class)
    fun configure(connection: HttpURLConnection, uri: Uri)
}
