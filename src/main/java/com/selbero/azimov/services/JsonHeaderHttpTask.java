/*
 * Adds a JSON Content-Type request header on top of the headers the base HttpRequest applies, then
 * returns false.
 */
package com.selbero.azimov.services;

import java.io.IOException;
import java.net.HttpURLConnection;

@Deprecated
public abstract class JsonHeaderHttpTask extends HttpRequest {

    @Override
    protected boolean applyHeaders(final HttpURLConnection urlConnection) throws IOException {
        super.applyHeaders(urlConnection);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        return false;
    }
}
