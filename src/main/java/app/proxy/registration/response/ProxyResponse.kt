package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Represent the contents of a proxy response
 */
open class ProxyResponse {

    @SerializedName(value = "request_id")
    private var requestId: String? = null
    @SerializedName(value = "msg")
    var msg: String? = null
        private set
    @SerializedName(value = "error_code")
    var errorCode: Int = 0
        private set
    /**
     * Same envelope as RegistrationResponse, but data here holds a single registration item.
     */
    @SerializedName(value = "data")
    var data: RegistrationItem? = null
        private set
}
