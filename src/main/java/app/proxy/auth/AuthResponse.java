package app.proxy.auth;

import com.google.gson.annotations.SerializedName;

/**
 * POJO class describing the response to the Auth request.
 *
 * {
 *   "error_code": "integer",
 *   "request_id": "string",
 *   "msg": "string",
 *   "data": {
 *     "sso_id": "string",
 *     "sso_token": "string"
 *   }
 * }
 */
public class AuthResponse
{
    /**
     * Gson leaves this 0 when the key is missing, and 0 counts as success in SsoLoginController.
     */
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("msg")
    private String message;

    @SerializedName("data")
    private SsoData data;

    /**
     * Get the SSO data
     *
     * @return a valid instance or null
     */
    public SsoData getData() {
        return data;
    }

    public int getErrorCode() { return errorCode; }

    /**
     * The response data with SSO information (id, token)
     */
    public static class SsoData
    {
        @SerializedName("sso_id")
        private String ssoId;

        @SerializedName("sso_token")
        private String ssoToken;

        public String getSsoId() {
            return ssoId;
        }
        public String getSsoToken() {
            return ssoToken;
        }
    }
}
