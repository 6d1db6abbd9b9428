/*
 * Holds one choice parsed from options JSON; the converter drops entries lacking an id.
 */
package survey.item

import com.google.gson.annotations.SerializedName

data class SurveyItemOption(
        @SerializedName("id")
        val id: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("external_id")
        val externalId: String?
)
