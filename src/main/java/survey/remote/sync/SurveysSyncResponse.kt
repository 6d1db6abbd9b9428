package survey.remote.sync

import e.g.c.i_2
import e.g.c.o
import e.g.c.x.c_2

/**
 * A present data object counts as success; msg and errorCode are not consulted.
 */
data class SurveysSyncResponse(
    @c_2("msg") val msg: String?,
    @c_2("data") val data: Data?,
    @c_2("error_code") val errorCode: String?
) {

    /**
     * The data version is returned to the caller, which can pass it to the next sync request.
     */
    data class Data(
        @c_2("data_version") val dataVersion: String?,
        @c_2("surveys") val surveys: List<Survey>
    ) {

        data class Survey(
            @c_2("id") val id: String,
            @c_2("name") val name: String,
            @c_2("type") val type: String,
            @c_2("external_id") val externalId: String,
            @c_2("is_deleted") val isDeleted: Boolean,
            @c_2("is_visible") val isVisible: Boolean,
            @c_2("link_type") val linkType: String,
            @c_2("link_parent") val linkParent: String,
            @c_2("items") val items: List<Item>,
            @c_2("links") val links: List<Link>
        ) {

            /**
             * Options and parameters are kept as raw JSON trees because their shape depends on the
             * question type.
             */
            data class Item(
                @c_2("id") val id: String,
                @c_2("text") val text: String,
                @c_2("type") val type: String,
                @c_2("question_type") val questionType: String,
                @c_2("is_required") val isRequired: Boolean,
                @c_2("is_deleted") val isDeleted: Boolean,
                @c_2("external_id") val externalId: String,
                @c_2("options") val options: i_2,
                @c_2("parameters") val parameters: o
            )

            data class Link(
                @c_2("id") val id: String,
                @c_2("object_id") val objectId: String,
                @c_2("object_type") val objectType: String,
                @c_2("is_deleted") val isDeleted: Boolean
            )
        }
    }
}
