/*
 * Models a rating-scale question with numeric and text labels for both ends of the scale, plus an
 * optional default and step size. Like the other question items, it compares and hashes by value
 * over every property.
 */
package survey.item

class RatingQuestionItem(
    override val id: String,
    override val title: String,
    val externalId: String?,
    val active: Boolean,
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val default: Int?,
    val increment: Int?
) : SurveyQuestion {

    override fun toString(): String {
        return "RatingQuestionItem(id=$id, title=$title, externalId=$externalId, active=$active, minValue=$minValue, minText=$minText, maxValue=$maxValue, maxText=$maxText, default=$default, increment=$increment)"
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            // The type check also rejects other question classes with the same id and title.
            other !is RatingQuestionItem -> false
            else -> other.id == id
                    && other.title == title
                    && other.externalId == externalId
                    && other.active == active
                    && other.minValue == minValue
                    && other.minText == minText
                    && other.maxValue == maxValue
                    && other.maxText == maxText
                    && other.default == default
                    && other.increment == increment
        }

    /**
     * Fields are folded in with 31 as multiplier in equals order, and Int overflow simply wraps;
     * the Int scale ends are added directly without calling hashCode.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + minValue
        result = 31 * result + minText.hashCode()
        result = 31 * result + maxValue
        result = 31 * result + maxText.hashCode()
        // A null default adds 0, and so does a default of 0 because Int 0 hashes to 0, so those
        // two items share a hash although equals tells them apart.
        result = 31 * result + (default?.hashCode() ?: 0)
        result = 31 * result + (increment?.hashCode() ?: 0)
        return result
    }

}
