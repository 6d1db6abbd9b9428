/*
 * A survey together with its items; as a data class it gets equality, hashing and copy from its
 * properties.
 */
package survey.item

data class Survey(
    val id: String,
    val title: String,
    val active: Boolean,
    val externalId: String?,
    val version: String?,
    val type: String,
    val linkType: String,
    val linkParent: String?,
    val visible: Boolean,
    val items: List<SurveyItem>
)
