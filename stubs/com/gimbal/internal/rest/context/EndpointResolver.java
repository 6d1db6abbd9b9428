// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): builds endpoint URLs from a base, an API version and path parts.
package com.gimbal.internal.rest.context;

public class EndpointResolver {
    private final String baseUrl;

    public EndpointResolver(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String buildUrl(String version, String[] parts) {
        StringBuilder url = new StringBuilder(baseUrl).append(version);
        for (String part : parts) {
            url.append('/').append(part);
        }
        return url.toString();
    }
}
