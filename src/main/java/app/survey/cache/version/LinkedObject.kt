package app.survey.cache.version

/**
 * Identifies an object a survey's answers are attached to, by type and id.
 */
data class LinkedObject(
    val type: String,
    val id: String
)
