/*
 * Opens an HttpURLConnection for the given HTTP method name.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface UrlConnectionFactory {
    HttpURLConnection openConnection(String method) throws IOException;
}
