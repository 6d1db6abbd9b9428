package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Represent a single registration of a proxy register response
 */
class RegistrationItem {

    /**
     * Setters are private because Gson fills the fields by reflection; callers only read them.
     */
    @SerializedName(value = "object_id")
    var objectId: String? = null
        private set
    @SerializedName(value = "status")
    var status: String? = null
        private set
    /**
     * Type and subtype are deserialized but never read by the sync code.
     */
    @SerializedName(value = "type")
    private var type: String? = null
    @SerializedName(value = "subtype")
    private var subtype: String? = null
    @SerializedName(value = "timestamp")
    var timestamp: String? = null
        private set
}
