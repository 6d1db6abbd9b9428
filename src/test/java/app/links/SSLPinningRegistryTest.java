/*
 * Checks SSLPinningRegistry's lookup and caching. An exact host wins over a wildcard, a wildcard
 * covers exactly one extra label, a hash without a prefix is stored with sha256/ added, and each
 * pin gets one socket factory that is reused.
 */
package app.links;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class SSLPinningRegistryTest {

    @Test
    public void exactHostBeatsTheOneLabelWildcardAndPinsGetOneSocketFactoryEach() {
        SSLPinningRegistry registry = new SSLPinningRegistry();
        SSLPinningRegistry.Pin wildcard = registry.createPin("*.example.com", "AAAA");
        SSLPinningRegistry.Pin exact = registry.createPin("api.example.com", "sha256/BBBB");
        // The wildcard is added first, yet findPin must still prefer the exact entry below.
        registry.addPin(wildcard);
        registry.addPin(exact);

        assertSame(exact, registry.findPin("api.example.com"));
        assertSame(wildcard, registry.findPin("cdn.example.com"));
        // Two labels before the suffix do not match the one-label wildcard.
        assertNull(registry.findPin("a.cdn.example.com"));
        // Nor does the bare suffix, with no label at all.
        assertNull(registry.findPin("example.com"));
        assertArrayEquals(new String[]{"sha256/AAAA"}, wildcard.getHashes());

        SSLSocketFactory factory = registry.getSocketFactory(exact);
        // A second request for the same pin returns the same factory instance.
        assertSame(factory, registry.getSocketFactory(exact));
        assertEquals(TlsSocketFactory.class, factory.getClass());
    }
}
