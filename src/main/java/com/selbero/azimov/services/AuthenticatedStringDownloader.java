/*
 * Sends a JSON request that carries the stored sync token both as an Authorization-Token header
 * and as a token query parameter. startAuthorizedRequest is the entry point: it checks for a token
 * and a network connection, refreshes the token first when its expiry time has passed, and only
 * then enqueues the request on RequestDispatcher. Each failure reports (false, null, true) to the
 * result callback. The exception is a 401 refresh failure while authorization is mandatory, which
 * opens the login screen instead and reports nothing.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.ConfigValues;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.preferences.IndexedStateCallback;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

@Deprecated
public class AuthenticatedStringDownloader extends JsonStringDownloader {

    protected Context context;

    public AuthenticatedStringDownloader(Context ctx, String url, ResultCallback callback) {
        super(url, callback);
        this.context = ctx;
    }

    /**
     * The token header is set before JsonStringDownloader adds Content-Type and the base headers.
     */
    @Override
    protected boolean applyHeaders(HttpURLConnection url) throws IOException {
        url.setRequestProperty("Authorization-Token", SyncPreferences.getToken(databaseName));
        return super.applyHeaders(url);
    }

    /**
     * Example: "/list" becomes "/list?token=T" and "/list?a=1" becomes "/list?a=1&token=T"; the
     * token is appended without URL encoding.
     */
    @Override
    public String buildUrl() {
        return requestUrl + (requestUrl.contains("?") ? "&" : "?") + "token=" + SyncPreferences.getToken(databaseName);
    }

    public void startAuthorizedRequest() {

        if (TextUtils.isEmpty(SyncPreferences.getToken(databaseName))) {
            LogUtils.logWarning("XomoApiStringDownloaderWithAuth", "No Token available");
            if (resultCallback != null) {
                resultCallback.onResult(false, null, true);
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            LogUtils.logWarning("XomoApiStringDownloaderWithAuth", "No Internet connection");
            if (resultCallback != null) {
                resultCallback.onResult(false, null, true);
            }
            return;
        }

        // Check if the access token has expired
        long tokenExpires = SyncPreferences.getDefaultTokenExpires(this.context);
        // Expiry is compared with the current time in epoch milliseconds, so the stored value must
        // use the same unit.
        if (System.currentTimeMillis() > tokenExpires) {
            SyncRefreshTokenRequest.enqueue(this.context, new IndexedStateCallback() {
                @Override
                public void onStateChanged(boolean isSuccessful, int resultCode) {
                    if (isSuccessful) {
                        proceed();
                    } else {
                        if (resultCode == 401 && ConfigValues.authorizeMandatory()) {
                            context.startActivity(new Intent(context, AttendeeLoginActivity.class));
                            return;
                        }
                        LogUtils.logWarning("XomoApiStringDownloaderWithAuth", "Error when refreshing Token");
                        if (resultCallback != null) {
                            resultCallback.onResult(false, null, true);
                        }
                    }
                }
            });
        } else {
            proceed();
        }
    }

    private void proceed() {
        RequestDispatcher.enqueue(this);
    }
}
