/*
 * Exercises the networking helpers of app.links without any network. It covers hostname checks
 * against a certificate's names, public-key pins, the TLS protocol and cipher lists, URI masking,
 * and the lookup of configured error texts. The PEM certificate is parsed with the standard X.509
 * factory and served through a proxy SSLSession, so verifiers see it as the peer's chain.
 */
package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.services.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.info.ProductBase;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /** Self-signed, names api.example.com, www.mail.example.com and other.org. */
    private static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBtDCCAVqgAwIBAgIUcvTjNxa75nXrxobzF3r/iNOKeIowCgYIKoZIzj0EAwIw\n"
            + "DzENMAsGA1UEAwwEdGVzdDAgFw0yNjEyMTQwMTQ4NTVaGA8yMTI2MTEyMDAxNDg1\n"
            + "NVowDzENMAsGA1UEAwwEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABITt\n"
            + "HY6khL1tIqBCtqfAiYmck3sNMYC2DZDPMk8hYCBSdnQEOZThCIvdivS+uaigQpB8\n"
            + "k3cllhqCuJ0OZmErGNyjgZEwgY4wHQYDVR0OBBYEFEu9pwYYBJTWdnJ7KepXYIT4\n"
            + "cppVMB8GA1UdIwQYMBaAFEu9pwYYBJTWdnJ7KepXYIT4cppVMA8GA1UdEwEB/wQF\n"
            + "MAMBAf8wOwYDVR0RBDQwMoIPYXBpLmV4YW1wbGUuY29tghR3d3cubWFpbC5leGFt\n"
            + "cGxlLmNvbYIJb3RoZXIub3JnMAoGCCqGSM49BAMCA0gAMEUCIDyQo9MDYTKCHafi\n"
            + "voJ3EuvbP/w45j2CoBSUaGcEODI2AiEA0wiRQBm+6CrgnZMhe0fdy8QAPk5KPjPA\n"
            + "OVSVY6B91Yw=\n"
            + "-----END CERTIFICATE-----\n";

    private static SSLSession session() throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT.getBytes(StandardCharsets.US_ASCII)));
        // Only getPeerCertificates is answered. Every other SSLSession method returns null, and
        // one with a primitive return type would throw, so the verifier must work from the peer
        // chain alone.
        return (SSLSession) Proxy.newProxyInstance(LinksTest.class.getClassLoader(), new Class<?>[]{SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[]{cert} : null);
    }

    @Test
    public void hostMustPassTheCertificateAndTheOneLabelWildcard() throws Exception {
        SSLSession session = session();
        PinnedHostnameVerifier wildcard = new PinnedHostnameVerifier("*.example.com");
        assertTrue(wildcard.verify("api.example.com", session));
        assertFalse(wildcard.verify("www.mail.example.com", session));
        assertFalse(wildcard.verify("other.org", session));
        assertFalse(wildcard.verify("cdn.example.com", session));
        // The pattern comparison ignores case.
        assertTrue(new PinnedHostnameVerifier("OTHER.org").verify("other.org", session));
        // A bare star matches no host, even one the certificate names.
        assertFalse(new PinnedHostnameVerifier("*").verify("other.org", session));
    }

    /** Plain trust manager with the three-argument check that X509TrustManagerExtensions looks up. */
    public static class FakeTrustManager implements X509TrustManager {
        /**
         * Accepts any chain, so only the pinning logic decides the outcome.
         */
        @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
        @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
        /**
         * Returns the given chain unchanged as the verified chain, so the pinner checks exactly
         * the certificates passed in.
         */
        public List<X509Certificate> checkServerTrusted(X509Certificate[] chain, String authType, String host) {
            return Arrays.asList(chain);
        }
        @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }

    @Test
    public void pinIsSha256OfThePublicKeyAndEmptyChainsAreRefused() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT.getBytes(StandardCharsets.US_ASCII)));
        // The test's name says the pin is the SHA-256 of the public key, with a sha256/ prefix.
        assertEquals("sha256/LM9hLAVjsf3cc9WRZGL149hNCWcWa+NLoHWIcemSBX0=", CertificatePinner.PinCalculator.computePin(cert));
        CertificatePinner pinner = new CertificatePinner(new FakeTrustManager());
        String[] pins = {"sha256/LM9hLAVjsf3cc9WRZGL149hNCWcWa+NLoHWIcemSBX0="};
        // A null or empty chain must be refused with IllegalArgumentException before any pin
        // comparison, even though the pin would match.
        assertThrows(IllegalArgumentException.class, () -> pinner.checkPinning(null, pins));
        assertThrows(IllegalArgumentException.class, () -> pinner.checkPinning(new X509Certificate[0], pins));
    }

    @Test
    public void tlsConfigOffersTls11To13AndDropsDheSuitesOnCurrentSdks() {
        TlsConfig config = new TlsConfig();
        // The protocol list is checked in order: TLS 1.1 to 1.3.
        assertEquals(Arrays.asList("TLSv1.1", "TLSv1.2", "TLSv1.3"), config.getProtocols());
        List<String> suites = config.getCipherSuites();
        assertFalse(suites.contains("TLS_DHE_RSA_WITH_AES_128_CBC_SHA"));
        assertFalse(suites.contains("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256"));
        assertEquals("TLS_RSA_WITH_AES_128_CBC_SHA", suites.get(0));
        assertEquals("TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256", suites.get(suites.size() - 1));
        // The exact count of 10, together with the first and last entries, makes any added,
        // removed or reordered suite at the ends fail.
        assertEquals(10, suites.size());
    }

    @Test
    public void sanitizerMasksContactUrisAndCutsWebUrisToHost() {
        // The scheme's case is kept. Digits become x and separators stay, so "555-1234" becomes
        // "xxx-xxxx".
        assertEquals("TEL:xxx-xxxx", UriSanitizer.sanitize("TEL:555-1234"));
        // Letters of the mail address become x, while @ and dots stay.
        assertEquals("mailto:xxxx@xxxxxxx.xxx", UriSanitizer.sanitize("mailto:jane@example.com"));
        // A web URI keeps its scheme, host and port. The path and query, including the token, are
        // replaced by "/...".
        assertEquals("https://api.example.com:8443/...", UriSanitizer.sanitize("https://api.example.com:8443/u/42?token=s"));
        // A scheme handled neither way passes through unchanged.
        assertEquals("geo:1,2", UriSanitizer.sanitize("geo:1,2"));
    }

    private static HttpRequest request(String address) {
        // Only buildUrl matters to the handler's lookup. onFinished does nothing.
        return new HttpRequest() {
            @Override
            public String buildUrl() {
                return address;
            }

            @Override
            protected void onFinished(boolean success) {
            }
        };
    }

    @Test
    public void errorTextIsFoundByAddressThenMethodThenCodeFallingBackToStar() {
        // The mapping is nested as address, then method, then status code, and "*" is the fallback
        // at a level. commit writes the setting before the handler reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("CONFIG_error_message_mapping", null),
                        "{\"https://api.example/v1/login\": {\"POST\": {\"401\": \"Check your password\"}},"
                                + " \"api.example\": {\"*\": {\"*\": \"Try again later\"}}}").commit();
        MessageHandler handler = ProductBase.getInstance().createPresenter();
        // The exact address entry is found, then POST, then 401.
        assertEquals("Check your password", handler.findMessage(request("https://api.example/v1/login"), "401", null).text);
        // This address has no exact entry, so the host-level entry's star method and star code are
        // used.
        assertEquals("Try again later", handler.findMessage(request("https://api.example/v1/agenda"), "401", null).text);
        // No entry matches, so the result still exists, since .text is read without a
        // NullPointerException, but its text is null.
        assertNull(handler.findMessage(request("https://other.example/v1/login"), "401", null).text);
    }
}
