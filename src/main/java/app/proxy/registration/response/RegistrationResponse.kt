package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Represent the contents of a proxy register response
 */
class RegistrationResponse {

    @SerializedName(value = "request_id")
    private var requestId: String? = null
    @SerializedName(value = "msg")
    var msg: String? = null
        private set
    @SerializedName(value = "error_code")
    var errorCode: Int = 0
        private set
    @SerializedName(value = "data")
    var data: RegistrationResponseData? = null
        private set

    /**
     * Nested so "data.registrations" maps directly; a missing array stays null.
     */
    class RegistrationResponseData {
        @SerializedName(value = "registrations")
        var registrations: Array<RegistrationItem>? = null
            private set
    }
}
