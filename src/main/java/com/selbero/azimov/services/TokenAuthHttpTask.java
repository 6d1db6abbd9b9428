/*
 * Adds an Authorization-Token header, read from SyncPreferences for the inherited databaseName,
 * after the JSON and base headers are applied.
 */
package com.selbero.azimov.services;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

@Deprecated
public abstract class TokenAuthHttpTask extends JsonHeaderHttpTask {

    protected TokenAuthHttpTask(Context context) {
        super();
    }


    @Override
    protected boolean applyHeaders(final HttpURLConnection urlConnection) throws IOException {
        super.applyHeaders(urlConnection);
        // inject token header here
        urlConnection.setRequestProperty("Authorization-Token", SyncPreferences.getToken(databaseName));
        return false;
    }
}
