/*
 * Plain type-and-id pair, converted to LinkedObject when answers are queried.
 */
package app.survey.dto

data class LinkedObjectDto(
    val type: String,
    val id: String
)
