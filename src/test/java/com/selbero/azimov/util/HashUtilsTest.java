/*
 * Checks HashUtils: hex MD5 of a stream and of a string, hex SHA-256, a hex HMAC with a named
 * algorithm, and parseInt with a fallback value.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HashUtilsTest {

    /** FileDownloader compares md5(stream) with the Content-MD5 header turned to hex by toHex. */
    @Test
    public void md5OfStreamMatchesMd5OfTextAndClosesTheStream() throws Exception {
        final boolean[] closed = {false};
        // ByteArrayInputStream.close has no visible effect, so the override records whether md5
        // closed the stream.
        ByteArrayInputStream in = new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The stream and the string must give the same digest; for ASCII text like "abc" the bytes
        // are identical.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5(in));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        assertTrue(closed[0]);
    }

    @Test
    public void sha256AndHmacGiveLowerCaseHex() throws Exception {
        // The digest is 32 bytes, printed as 64 lower-case hex characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.sha256("abc"));
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HashUtils.hmacHex("Jefe", "what do ya want for nothing?", "HmacSHA256"));
    }

    @Test
    public void parseIntFallsBackOnNullAndGarbageAndTrims() {
        // Surrounding spaces are trimmed before parsing, while null and text with a letter inside
        // fall back to -1.
        assertEquals(42, HashUtils.parseInt(" 42 ", -1));
        assertEquals(-1, HashUtils.parseInt(null, -1));
        assertEquals(-1, HashUtils.parseInt("4x2", -1));
    }
}
