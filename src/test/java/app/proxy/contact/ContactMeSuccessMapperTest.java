/*
 * Parses contact-me responses from JSON with Gson and checks that ContactMeSuccessMapper reports
 * success only for the exact message Success.
 */
package app.proxy.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import proxy.contactme.ProxySubmitContactMeResponse;

public class ContactMeSuccessMapperTest {

    /**
     * The JSON goes through Gson as it would arrive, so a missing msg field leaves the message
     * null before the mapper sees it.
     */
    private static boolean success(String json) {
        ProxySubmitContactMeResponse response = new Gson().fromJson(json, ProxySubmitContactMeResponse.class);
        return ContactMeSuccessMapper.INSTANCE.apply(response).getSuccess();
    }

    @Test
    public void successMessageFromTheServerCountsAsSuccess() {
        assertTrue(success("{\"msg\":\"Success\"}"));
    }

    @Test
    public void otherMessagesAndOtherCaseFail() {
        assertFalse(success("{\"msg\":\"success\"}"));
        // With no msg at all the mapper must give false rather than throw.
        assertFalse(success("{}"));
    }
}
