/*
 * Gson target for the submit reply: the "msg" string plus a nested data object with message,
 * status, start and end times. Gson fills private fields by reflection, so absent keys leave the
 * null defaults.
 */
package proxy.contactme

import com.google.gson.annotations.SerializedName

class ProxySubmitContactMeResponse {
    @SerializedName("msg")
    var requestSuccess: String? = null
        /**
         * The setter is private, so callers only read the value; Gson writes the backing field
         * directly.
         */
        private set

    private var data: ProxyReponseData? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProxySubmitContactMeResponse &&
            requestSuccess == other.requestSuccess &&
            data == other.data
        ) return true

        return false
    }

    override fun hashCode(): Int {
        var result = requestSuccess?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProxySubmitContactMeResponse(requestSuccess=$requestSuccess, data=$data)"
    }

    class ProxyReponseData {
        /**
         * With no annotation, this reads the JSON key "message".
         */
        private var message: String? = null

        @SerializedName("status")
        private var contactMeStatus: String? = null

        @SerializedName("start_time")
        private var startTime: String? = null

        @SerializedName("end_time")
        private var endTime: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is ProxyReponseData &&
                message == other.message &&
                contactMeStatus == other.contactMeStatus &&
                startTime == other.startTime &&
                endTime == other.endTime
            ) return true

            return false
        }

        override fun hashCode(): Int {
            var result = message?.hashCode() ?: 0
            result = 31 * result + (contactMeStatus?.hashCode() ?: 0)
            result = 31 * result + (startTime?.hashCode() ?: 0)
            result = 31 * result + (endTime?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ProxyReponseData(message=$message, contactMeStatus=$contactMeStatus, startTime=$startTime, endTime=$endTime)"
        }


    }
}
