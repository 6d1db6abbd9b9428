/*
 * Builds a ScribeJava OAuth20Service for the LinkedIn API through OAuthConfig from stub
 * OAuthSettings and checks which settings reach the service. Client id, state, stop marker and
 * failure message are fixed; only callback, secret and scope change between tests.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.res.settings.OAuthSettings;

import com.github.scribejava.apis.LinkedInApi20;
import com.github.scribejava.core.oauth.OAuth20Service;

import org.junit.Test;

public class OAuthConfigTest {

    private static OAuthSettings settings(String callback, String secret, String scope) {
        return new OAuthSettings() {
            @Override public String clientId() { return "client"; }
            @Override public String callbackUrl() { return callback; }
            @Override public String apiSecret() { return secret; }
            @Override public String scope() { return scope; }
            @Override public String state() { return "state"; }
            @Override public String stopMarker() { return null; }
            @Override public String failureMessage() { return "failed"; }
        };
    }

    @Test
    public void buildsTheServiceFromTheSettings() {
        OAuth20Service service = new OAuthConfig(settings("https://app.example/cb", "secret", "r_liteprofile"))
                .build(LinkedInApi20.instance());
        // The client id becomes the service's API key.
        assertEquals("client", service.getApiKey());
        assertEquals("https://app.example/cb", service.getCallback());
        assertEquals("secret", service.getApiSecret());
        assertEquals("r_liteprofile", service.getDefaultScope());
    }

    @Test
    public void blankSettingsLeaveTheDefaults() {
        // A blank callback and an empty scope count as unset, so the built service carries
        // neither.
        OAuth20Service service = new OAuthConfig(settings(" ", null, ""))
                .build(LinkedInApi20.instance());
        assertNull(service.getCallback());
        assertNull(service.getDefaultScope());
    }
}
