/*
 * Gson-mapped payload joining an object id, a subtype and a nested ContactMeInterestData, with
 * value-based equals and hashCode over all three fields.
 */
package proxy.contactme

import com.google.gson.annotations.SerializedName

class ProxyContactMeData(
    @SerializedName("object_id")
    private val objectId: String?,
    @SerializedName("subtype")
    private val subtype: String?,
    @SerializedName("interest")
    private val interestdata: ContactMeInterestData
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ProxyContactMeData &&
            objectId == other.objectId &&
            subtype == other.subtype &&
            interestdata == other.interestdata
        ) return true

        return false
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combine; e.g. null objectId and subtype with a null-reason
        // interest give 31*(31*0+0)+0 = 0.
        var result = objectId?.hashCode() ?: 0
        result = 31 * result + (subtype?.hashCode() ?: 0)
        result = 31 * result + interestdata.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProxyContactMeData(objectId=$objectId, subtype=$subtype, interestdata=$interestdata)"
    }
}
