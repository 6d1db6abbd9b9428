/*
 * Feeds parseAuthResponse a JSON object and checks that error_code and the data object's sso_id
 * and sso_token are read into AuthResponse. A null input must give null rather than an exception.
 */
package app.proxy.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRequestBuilderTest {

    @Test
    public void readsTheSsoDataOfTheResponse() throws Exception {
        // msg is present but not checked. Only the error code and the two fields under data are.
        JSONObject json = new JSONObject(
                "{\"error_code\":3,\"msg\":\"ok\",\"data\":{\"sso_id\":\"id-7\",\"sso_token\":\"tok\"}}");
        AuthResponse response = new AuthRequestBuilder().parseAuthResponse(json);
        assertEquals(3, response.getErrorCode());
        assertEquals("id-7", response.getData().getSsoId());
        assertEquals("tok", response.getData().getSsoToken());
    }

    @Test
    public void noResponseGivesNoResult() {
        assertNull(new AuthRequestBuilder().parseAuthResponse(null));
    }
}
