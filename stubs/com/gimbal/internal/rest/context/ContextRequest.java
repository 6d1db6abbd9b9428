// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a request to the context endpoint; no network: nothing is sent and the callback is not called.
package com.gimbal.internal.rest.context;

public class ContextRequest {
    private final RestClient client;

    public ContextRequest(RestClient client) {
        this.client = client;
    }

    public void send(String url, Object body, Object callback) {
    }
}
