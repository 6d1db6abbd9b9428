/*
 * Fetches requestUrl as text while asking for gzip encoding, keeps the body read in onSuccess and
 * hands it to the callback when the request finishes.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.util.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StringDownloader extends HttpRequest {

    protected ResultCallback resultCallback;
    private String responseBody;
    protected String requestUrl;

    public StringDownloader(String url) {
        super();
        this.requestUrl = url;
    }

    public StringDownloader(String url, ResultCallback callback) {
        super();
        this.requestUrl = url;
        this.resultCallback = callback;
    }

    @Override
    protected void onFinished(boolean hasInternet) {
        if (resultCallback != null) {
            // On success the callback gets the body, otherwise getErrorMessage(); the third
            // argument is always true. With no callback, nothing is reported or logged.
            String result = hasInternet ? getResponseBody() : getErrorMessage();
            resultCallback.onResult(hasInternet, result, true);
            LogUtils.logDebug("StringDownloader", "onFinish()=" + result);
        }
    }

    @Override
    public void onSuccess(HttpURLConnection conn) throws IOException {

        //Request successful....  keep the response body
        responseBody = readResponse(conn);


    }

    @Override
    protected boolean applyHeaders(HttpURLConnection connection) throws IOException {
        connection.setRequestProperty("Accept-Encoding", "gzip");
        return super.applyHeaders(connection);
    }

    @Override
    public String buildUrl() {
        return requestUrl;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

}
