/*
 * Builds an AccountInfo profile either from a JSON object or from explicit values. From JSON, the
 * names and pictures come from user.profile.data when a user object is present, and otherwise from
 * a top-level data object. Email, active and display type are read only in the user case. Every
 * field of data that getString can read is also copied into extras in key order.
 */
package app.attendee.sync

import org.json.JSONException
import org.json.JSONObject

internal open class UserProfile : AccountInfo {
    final override var firstName: String?
    final override var lastName: String?
    final override var fullName: String?
    final override var pictureUrl: String?
    final override var pictureBigUrl: String?
    final override var extras: Map<String, String>?
    final override var email: String? = null
    final override var active: Boolean? = null
    final override var displayType: String? = null

    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        val user = jsonObject.optJSONObject("user")
        val data: JSONObject
        if (user != null) {
            // getJSONObject throws JSONException if profile or data is missing, and the exception
            // leaves the constructor.
            val profile = user.getJSONObject("profile")
            data = profile.getJSONObject("data")
            this.email = profile.optString("email")
            // active is true only when the value is 1, and a missing value counts as 0, giving
            // false. A missing display_type becomes "a".
            this.active = profile.optInt("active", 0) == 1
            this.displayType = profile.optString("display_type", "a")
        } else {
            data = jsonObject.getJSONObject("data")
        }
        // Unlike optString, this returns null for a missing key, so absent names stay null.
        fun JSONObject.optionalString(name: String): String? {
            var string: String? = null
            try {
                string = getString(name)
            } catch (ignored: JSONException) {
            }

            return string
        }
        this.firstName = data.optionalString("first_name")
        this.lastName = data.optionalString("last_name")
        this.pictureUrl = data.optionalString("picture_url")
        this.pictureBigUrl = data.optionalString("picture_big_url")
        // Traced examples: first "Ann" with no last gives "Ann"; no first with last "Lee" gives
        // "Lee"; both give "Ann Lee"; neither gives null.
        if (this.firstName == null && this.lastName == null) {
            this.fullName = null
        } else if (this.firstName != null || this.lastName == null) {
            fullName = firstName
            if (fullName == null || lastName != null) {
                fullName = "$firstName $lastName"
            }
        } else {
            fullName = lastName
        }
        // keep every field of data in extras
        val unknownKeys = data.keys()
        val extras = LinkedHashMap<String, String>()
        while (unknownKeys.hasNext()) {
            val key = unknownKeys.next()
            try {
                // Keys whose values getString rejects are skipped, so extras may hold fewer keys
                // than data.
                extras[key] = data.getString(key)
            } catch (ignored: JSONException) {
                // noop
            }

        }
        this.extras = extras
    }

    constructor(
        firstName: String?,
        lastName: String?,
        fullName: String?,
        pictureUrl: String?,
        pictureBigUrl: String?,
        email: String?,
        active: Boolean?,
        displayType: String?
    ) {
        this.firstName = firstName
        this.lastName = lastName
        this.fullName = fullName
        this.pictureUrl = pictureUrl
        this.pictureBigUrl = pictureBigUrl
        this.email = email
        // Profiles built from explicit values carry no extras.
        this.extras = null
        this.active = active
        this.displayType = displayType
    }
}
