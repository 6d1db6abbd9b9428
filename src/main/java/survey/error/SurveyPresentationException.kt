/*
 * Exception for survey presentation failures, carrying a required message and an optional cause.
 */
package survey.error

data class SurveyPresentationException(
    override val message: String,
    override val cause: Throwable?
) : java.lang.Exception(message, cause)
