/*
 * Sends every request with Content-Type set to application/json, applied before the base class
 * adds its own headers.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.preferences.ResultCallback;

import java.io.IOException;
import java.net.HttpURLConnection;

@Deprecated
public class JsonStringDownloader extends StringDownloader {


    public JsonStringDownloader(String url, ResultCallback callback) {
        super(url, callback);
    }

    @Override
    protected boolean applyHeaders(HttpURLConnection url) throws IOException {
        // include the content type

        url.setRequestProperty("Content-Type", "application/json");

        return super.applyHeaders(url);
    }
}
