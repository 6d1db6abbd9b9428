/*
 * HTTP GET variant of StringRequest that adds a JSON Content-Type header after the base class's
 * headers; its applyHeaders returns false whatever the base call returned.
 */
package com.selbero.azimov.services;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

public class JsonGetRequest extends StringRequest {

    public JsonGetRequest(Context context, String url, StringRequest.StringCallback callback) {
        super(context,url,callback);
    }

    @Override
    protected boolean applyHeaders(HttpURLConnection conn) throws IOException {
        super.applyHeaders(conn);
        conn.setRequestProperty("Content-Type", "application/json");
        return false;
    }

    @Override
    public String getMethodName() {
        return HttpRequest.HttpMethod.GET.name();
    }
}
