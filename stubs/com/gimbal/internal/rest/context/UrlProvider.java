// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): resolves a path against the server base URL.
package com.gimbal.internal.rest.context;

public class UrlProvider {
    private final String baseUrl;

    public UrlProvider(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl(String path) {
        return baseUrl + path;
    }
}
