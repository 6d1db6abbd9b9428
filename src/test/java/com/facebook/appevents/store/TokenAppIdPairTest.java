/*
 * Checks the pair of access token and app id. An empty token is kept as null, so such a pair
 * equals and hashes like one built with null. Both fields take part in equality. A pair written
 * and read back through Java serialization equals the original and is again of this class.
 */
package com.facebook.appevents.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class TokenAppIdPairTest {

    @Test
    public void anEmptyTokenCountsAsNoTokenAndBothFieldsDecideEquality() {
        // The empty string is the case under test, since the getter must turn it into null.
        TokenAppIdPair empty = new TokenAppIdPair("", "app");

        assertNull(empty.getAccessToken());
        assertEquals(new TokenAppIdPair(null, "app"), empty);
        // The hash must match as well, or the two pairs would land in different buckets of a hash
        // map despite being equal.
        assertEquals(new TokenAppIdPair(null, "app").hashCode(), empty.hashCode());
        // The same token with a different app id must not be equal, so the app id takes part in
        // equality.
        assertNotEquals(new TokenAppIdPair("t", "app"), new TokenAppIdPair("t", "other"));
    }

    @Test
    public void aPairSurvivesSerialization() throws Exception {
        TokenAppIdPair pair = new TokenAppIdPair("token", "app");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(pair);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            Object read = in.readObject();
            assertEquals(pair, read);
            // Equality alone would also pass for another type that compares equal, so the class
            // itself is checked after reading.
            assertEquals(TokenAppIdPair.class, read.getClass());
        }
    }
}
