/*
 * Builds an authentication session of type "eb", either from a JSON response or from explicit
 * values. Both paths end with the user id stored as a string and the expiry as an absolute
 * millisecond time.
 */
package app.attendee.sync;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAuthSession extends AuthSession {

    /**
     * Each of getString, getInt and getJSONObject throws JSONException when its key is missing, so
     * a partial response yields no object.
     */
    public JsonAuthSession(JSONObject session, long now) throws JSONException {
        token = session.getString("token");
        // The relative lifetime becomes an absolute time: now=1000 and seconds=60 give
        // expiresAt=61000.
        expiresAt = now + TimeUnit.SECONDS.toMillis(session.getInt("seconds"));
        refreshToken = session.getString("refresh");
        userId = session.getJSONObject("user").getString("id");
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getExpiresAt() {
        return expiresAt;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    JsonAuthSession(long userId, String token, String refreshToken, long expiresAt) {
        // The numeric id is stored as decimal text, so 42 becomes "42", matching the JSON path.
        this.userId = String.valueOf(userId);
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    @Override
    public String getType() {
        return "eb";
    }

}
