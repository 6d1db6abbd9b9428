/*
 * Models a question whose answer may pick several of its options, and gives it value-based
 * equality, hashing and a readable string over all five properties.
 */
package survey.item

class MultiSelectQuestionItem(
    override val id: String,
    override val title: String,
    val externalId: String?,
    val active: Boolean,
    val options: List<SurveyItemOption>
) : SurveyQuestion {

    override fun toString(): String {
        return "MultiSelectQuestionItem(id=$id, title=$title, externalId=$externalId, active=$active, options=$options)"
    }

    /**
     * Two items are equal only when both are of this exact class and every property matches, with
     * options compared element by element in list order.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is MultiSelectQuestionItem -> false
            else -> other.id == id
                    && other.title == title
                    && other.externalId == externalId
                    && other.active == active
                    && other.options == options
        }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, in the same order equals checks
     * them, so equal items always hash alike; a null externalId adds 0 and active adds 1 or 0.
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
