/*
 * Gson-mapped holder of one nullable reason, written under JSON key "message", compared by value.
 */
package proxy.contactme

import com.google.gson.annotations.SerializedName

class ContactMeInterestData(
    @SerializedName("message")
    private val contactMeReason: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ContactMeInterestData && contactMeReason == other.contactMeReason) return true

        return false
    }

    override fun hashCode(): Int {
        // A null reason hashes to 0, and two null reasons are also equal.
        return contactMeReason?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ContactMeInterestData(contactMeReason=$contactMeReason)"
    }
}
