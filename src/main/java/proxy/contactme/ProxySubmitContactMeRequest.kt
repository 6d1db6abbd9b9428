/*
 * Gson request body pairing the SSO id and token with a ProxyContactMeData under "data"; equality
 * and hashing cover all three fields.
 */
package proxy.contactme

import com.google.gson.annotations.SerializedName

class ProxySubmitContactMeRequest(
    @SerializedName("sso_id")
    private val ssoId: String,
    @SerializedName("sso_token")
    private val ssoToken: String,
    @SerializedName("data")
    private val data: ProxyContactMeData
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProxySubmitContactMeRequest &&
            ssoId == other.ssoId &&
            ssoToken == other.ssoToken &&
            data == other.data
        ) return true

        return false
    }

    override fun hashCode(): Int {
        // ssoId and ssoToken are declared non-null, so they hash directly without the ?: 0
        // fallback used in the nested classes.
        var result = ssoId.hashCode()
        result = 31 * result + ssoToken.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProxySubmitContactMeRequest(ssoId=$ssoId, ssoToken=$ssoToken, data=$data)"
    }


}
