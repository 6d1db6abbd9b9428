/*
 * Fetches requestUrl as text and passes it to a StringCallback: onSuccess delivers the body
 * together with the URL, and onFinished reports null only when there is no network.
 */
package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.util.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StringRequest extends HttpRequest {

    protected StringCallback callback;
    protected String requestUrl;

    public StringRequest(String url, StringCallback callback) {
        super();
        this.requestUrl = url;
        this.callback = callback;
    }

    /**
     * The context is not used; this constructor only stores the url and the callback.
     */
    public StringRequest(Context context, String url, StringCallback callback) {
    	this.requestUrl=url;
    	this.callback=callback;
    }

    public interface StringCallback {
        void onResult(String response);

        void onResult(String response, String url);
    }

    @Override
    protected void onFinished(boolean hasInternet) {
        // With network available this method does nothing, so results come only from onSuccess.
        if (!hasInternet) {
            LogUtils.logVerbose("StringRequest", "No network connection");
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    @Override
    protected void onSuccess(HttpURLConnection connection) throws IOException {
        //Request successful....  pass the response to the callback
        String response = readResponse(connection);
        if (callback != null) {
            // A null body uses the one-argument overload and a body uses the two-argument one, so
            // callers can tell the cases apart by which overload runs.
            if (response == null) {
                callback.onResult(null);
            } else {
                callback.onResult(response, requestUrl);
            }
        }
    }


    /**
     * The parent applies the headers, but false is returned regardless.
     */
    @Override
    protected boolean applyHeaders(HttpURLConnection conn) throws IOException {

        super.applyHeaders(conn);


        return false;
    }

    @Override
    public String buildUrl() {
        return requestUrl;
    }

}
