package app.proxy.registration.request

import com.google.gson.annotations.SerializedName

/**
 * Field names must match the proxy's snake_case JSON keys; the annotations fix them even if
 * properties are renamed.
 */
data class ProxyRegistrationRequest(

    @SerializedName(value = "sso_id")
    val sso_id: String,
    @SerializedName(value = "sso_token")
    val sso_token: String,
    @SerializedName(value = "data")
    val data: ProxyRequestData) {

    class ProxyRequestData(
        @SerializedName(value = "object_id")
        val objectId: String,
        @SerializedName(value = "type")
        val type: String,
        @SerializedName(value = "subtype")
        val subtype: String,
        @SerializedName(value = "timestamp")
        val timestamp: String? = null)
}
