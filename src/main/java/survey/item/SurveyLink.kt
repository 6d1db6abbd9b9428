/*
 * Links a survey to another object, given by objectId and objectType, with an active flag.
 * Equality and hashing cover all five fields, so two links with the same id but a different active
 * state count as different.
 */
package survey.item

class SurveyLink(
    val id: String,
    val surveyId: String,
    val active: Boolean,
    val objectId: String,
    val objectType: String
) {
    override fun toString(): String {
        return "Link(id=$id, surveyId=$surveyId, active=$active, objectId=$objectId, objectType=$objectType)"
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is SurveyLink -> false
            else -> other.id == id
                    && other.surveyId == surveyId
                    && other.active == active
                    && other.objectId == objectId
                    && other.objectType == objectType
        }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + surveyId.hashCode()
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + objectId.hashCode()
        result = 31 * result + objectType.hashCode()
        return result
    }

}
