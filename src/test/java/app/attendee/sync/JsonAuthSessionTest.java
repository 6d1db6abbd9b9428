/*
 * Checks that a login response is parsed into an auth session. The token, the refresh token and
 * the nested user id are read, and the expiry is made absolute from the base time passed in.
 */
package app.attendee.sync;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonAuthSessionTest {

    @Test
    public void parsesLoginResponseWithAbsoluteExpiry() throws Exception {
        JsonAuthSession session = new JsonAuthSession(new JSONObject(
                "{\"token\":\"t\",\"seconds\":60,\"refresh\":\"r\",\"user\":{\"id\":42}}"), 1000L);
        assertEquals("t", session.getToken());
        assertEquals("r", session.getRefreshToken());
        assertEquals("42", session.getUserId());
        // 60 seconds become 60000 ms, added to the base time of 1000 ms, giving 61000.
        assertEquals(61000L, session.getExpiresAt());
    }

    @Test(expected = JSONException.class)
    public void responseWithoutUserIsRejected() throws Exception {
        // The token, seconds and refresh fields are all present, so the missing "user" object
        // alone makes the constructor throw.
        new JsonAuthSession(new JSONObject("{\"token\":\"t\",\"seconds\":60,\"refresh\":\"r\"}"), 0L);
    }
}
