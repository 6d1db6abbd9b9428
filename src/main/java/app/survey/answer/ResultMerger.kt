/*
 * Combines two answer results into one, and MergeTransformer uses it to fold a whole stream.
 */
package app.survey.answer

import io.reactivex.functions.BiFunction

/**
 * An Error on either side wins over Success, checking the left side first, so a fold keeps its
 * first Error. Two Successes concatenate, left answers first: [a] and [b, c] give [a, b, c].
 */
object ResultMerger : BiFunction<AnswerResult, AnswerResult, AnswerResult> {
    override fun apply(first: AnswerResult, second: AnswerResult): AnswerResult {
        return if (first is AnswerResult.Error) {
            first
        } else if (second is AnswerResult.Error) {
            second
        } else if (first is AnswerResult.Success && second is AnswerResult.Success) {
            val results = mutableListOf<SurveyAnswer2>()
                .apply {
                    addAll(first.surveyAnswers)
                    addAll(second.surveyAnswers)
                }
            AnswerResult.Success(results)
        } else {
            AnswerResult.Error(IllegalStateException("Unknown error saving SurveyAnswers"))
        }
    }
}
