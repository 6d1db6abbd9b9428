/*
 * Gson binding for the sync endpoint's JSON body. A response wraps optional data holding a data
 * version and the surveys, each with its ordered items and its links. Properties map to snake_case
 * keys through SerializedName.
 */
package survey.remote.sync

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SurveysSyncResponse(
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: Data?,
    @SerializedName("error_code") val errorCode: String?
) {

    data class Data(
        @SerializedName("data_version") val dataVersion: String?,
        @SerializedName("surveys") val surveys: List<Survey>
    ) {

        data class Survey(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String,
            @SerializedName("type") val type: String,
            @SerializedName("external_id") val externalId: String,
            @SerializedName("is_deleted") val isDeleted: Boolean,
            @SerializedName("is_visible") val isVisible: Boolean,
            @SerializedName("link_type") val linkType: String,
            @SerializedName("link_parent") val linkParent: String,
            @SerializedName("items") val items: List<Item>,
            @SerializedName("links") val links: List<Link>
        ) {

            data class Item(
                @SerializedName("id") val id: String,
                @SerializedName("text") val text: String,
                @SerializedName("type") val type: String,
                @SerializedName("question_type") val questionType: String,
                @SerializedName("is_required") val isRequired: Boolean,
                @SerializedName("is_deleted") val isDeleted: Boolean,
                @SerializedName("external_id") val externalId: String,
                @SerializedName("options") val options: JsonArray,
                @SerializedName("parameters") val parameters: JsonObject
            )

            data class Link(
                @SerializedName("id") val id: String,
                @SerializedName("object_id") val objectId: String,
                @SerializedName("object_type") val objectType: String,
                @SerializedName("is_deleted") val isDeleted: Boolean
            )
        }
    }
}
