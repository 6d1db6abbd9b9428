package com.selbero.azimov.services

import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Passes the JSON body of a response on as a login response.
 */
open class JsonResponseHandler {
    /**
     * This listener drops every login result, so handling the response here has side effects only
     * inside SyncLoginRequest.
     */
    class NoOpRequestListener : SyncLoginRequest.LoginListener {
        override fun onLoginResult(success: Boolean, errorCode: Int) {
            // Do nothing
        }

        override fun onDone() {
            // Do nothing
        }
    }

    private val requestSender =
        SyncLoginRequest(NoOpRequestListener())

    /**
     * Parses the body of the response as JSON and hands it to the login request.
     * @param source the source of the response
     * @param response the HTTP response
     */
    @Throws(IOException::class)
    open fun parseResponse(source: String?, response: Response) {
        val responseBody = response.body()
        if (responseBody != null) {
            // Calling string() consumes the body, so this response body cannot be read a second
            // time.
            val jsonResponse = responseBody.string()
            if (jsonResponse != null) {
                try {
                    val jObject = JSONObject(jsonResponse)
                    requestSender.handleLoginResponse(
                        jObject, source, ResponseConnection(
                            response
                        )
                    )
                } catch (exception: JSONException) {
                    // a body that is not valid JSON is ignored
                }
            }
        }
    }

    /**
     * This wraps the OkHttp response so that code expecting an HttpURLConnection can read headers.
     * It is never connected, and only getHeaderField is backed by real data.
     */
    private class ResponseConnection(private val response: Response) :
        HttpURLConnection(response.request().url().url()) {
        override fun connect() {
            // no-op
        }

        override fun disconnect() {
            // no-op
        }

        override fun usingProxy(): Boolean {
            return false
        }

        override fun getHeaderField(name: String): String? {
            return response.header(name)
        }
    }
}
