/*
 * Holds one survey item in flat form, with its kind given by the type and questionType strings and
 * its options and parameters kept as unparsed strings. Equality, hashing and toString cover all
 * ten properties, so two rows match only when every column, including position and surveyId, is
 * the same.
 */
package survey.item

/**
 * Unlike the question classes, this does not implement SurveyItem, so it carries its own id and
 * title plus the owning surveyId.
 */
class RawSurveyItem(
    val id: String,
    val title: String,
    val type: String,
    val questionType: String?,
    val active: Boolean,
    val position: Int,
    val externalId: String?,
    val surveyId: String,
    val options: String?,
    val parameters: String?
) {

    override fun toString(): String {
        return "RawSurveyItem(id=$id, title=$title, type=$type, questionType=$questionType, active=$active, position=$position, externalId=$externalId, surveyId=$surveyId, options=$options, parameters=$parameters)"
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is RawSurveyItem -> false
            else -> other.id == id
                    && other.title == title
                    && other.type == type
                    && other.questionType == questionType
                    && other.active == active
                    && other.position == position
                    && other.externalId == externalId
                    && other.surveyId == surveyId
                    && other.options == options
                    && other.parameters == parameters
        }

    /**
     * Each nullable string adds 0 when null, and position is added as its raw Int value. For
     * example, two rows that differ only by position 1 versus 2 get hashes that differ by exactly
     * 1 after that step, and that difference is then multiplied by 31 three more times, as Int
     * arithmetic that may wrap.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (questionType?.hashCode() ?: 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + position
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + surveyId.hashCode()
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }
}
