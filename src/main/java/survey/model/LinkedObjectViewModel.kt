/*
 * Pairs an object type string with an id to name one linked object.
 */
package survey.model

data class LinkedObjectViewModel(
    val type: String,
    val id: String
)
