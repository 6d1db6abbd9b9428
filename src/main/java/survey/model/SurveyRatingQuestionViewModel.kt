/*
 * Holds one rating question: id, title and an Int-typed answer, plus the scale's bounds with their
 * labels and an optional default and increment.
 */
package survey.model

data class SurveyRatingQuestionViewModel(
    override val id: String,
    override val title: String,
    override val answer: RatingQuestionAnswerViewModel,

    // Rating question specific fields
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val default: Int?,
    val increment: Int?
) : SurveyQuestion<Int, RatingQuestionAnswerViewModel>
