/*
 * Reference from a survey to another object, given by a type string from the constants below and
 * an id.
 */
package app.survey.cache.version

data class LinkedObject(
    val type: String,
    val id: String
) {
    companion object {
        const val TYPE_ENTITY = "entity"
        const val TYPE_ENTITY_CATEGORY = "entity_category"
        const val TYPE_EVENT = "event"
        const val TYPE_SESSION_CATEGORY = "session_category"
        const val TYPE_SESSION = "session"
    }
}
