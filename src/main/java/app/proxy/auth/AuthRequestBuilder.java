package app.proxy.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selbero.azimov.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to build requests
 */
public class AuthRequestBuilder {
    private static final String TAG = "i";

    /**
     * Build a JSON request based on the data provided
     *
     * @param username the username
     * @param password the password
     *
     * @return a JSON object filled
     */
    public JSONObject createAuthRequestJson(final String username, final String password) {
        JSONObject authData = new JSONObject();
        try {
            authData.put("username",
                         username);
            authData.put("password",
                         password);
        } catch (JSONException e) {
            // On a put failure the object is returned with whatever fields were already set, not
            // null.
            LogUtils.logVerbose(TAG, "createAuthRequestJson: " + e.getMessage());
        }
        return authData;
    }

    /**
     * Parse the result for the auth request
     *
     * @param response the JSON response
     *
     * @return a valid object with the response, or null if fail to parse
     */
    public AuthResponse parseAuthResponse(final JSONObject response) {
        if(null != response) {
            try {
                // Round-trips through a string to let Gson map the fields. A malformed body logs
                // and returns null, and callers treat that as a failed login.
                return new Gson().fromJson(response.toString(), AuthResponse.class);
            } catch (JsonParseException e) {
                LogUtils.logVerbose(TAG, "parseAuthResponse: " + e.getMessage());
            }
        }
        return null;
    }
}
