/*
 * Common shape of survey answers; covariant T lets typed answers be handled generically.
 */
package survey.model

interface SurveyAnswer<out T> {

    val surveyId: String
    val linkedObjects: List<LinkedObjectViewModel>
    val surveyItemId: String
    val answerId: String?
    val value: T?
}
