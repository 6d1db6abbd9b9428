/*
 * Models a question whose answer picks one of its options, with the same fields as the
 * multi-select item. It differs only in its class, so equals never treats the two kinds as equal
 * even when their data matches.
 */
package survey.item

class SingleSelectQuestionItem(
    override val id: String,
    override val title: String,
    val externalId: String?,
    val active: Boolean,
    val options: List<SurveyItemOption>
) : SurveyQuestion {

    override fun toString(): String {
        return "SingleSelectQuestionItem(id=$id, title=$title, externalId=$externalId, active=$active, options=$options)"
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is SingleSelectQuestionItem -> false
            else -> other.id == id
                    && other.title == title
                    && other.externalId == externalId
                    && other.active == active
                    && other.options == options
        }

    /**
     * Uses the same 31-based field order as equals, with 0 for a null externalId.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + options.hashCode()
        return result
    }

}
