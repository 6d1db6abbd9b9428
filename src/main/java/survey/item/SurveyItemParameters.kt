/*
 * Rating parameters as Gson decodes them: min and max objects read for value and text, plus
 * integer default and increment.
 */
package survey.item

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SurveyItemParameters(
        @SerializedName("max")
        val max: JsonObject?,
        @SerializedName("min")
        val min: JsonObject?,
        @SerializedName("default")
        val default: Int,
        @SerializedName("increment")
        val increment: Int
)
