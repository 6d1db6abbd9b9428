/*
 * Either the survey answers produced by an operation or an error with a nullable cause.
 */
package app.survey.answer

sealed class AnswerResult {

    data class Success(
        val surveyAnswers: List<SurveyAnswer2>
    ) : AnswerResult()

    data class Error(val reason: Throwable?) : AnswerResult()

}
