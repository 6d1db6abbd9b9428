/*
 * Question contract tying an id and title to an answer whose value type is R.
 */
package survey.model

interface SurveyQuestion<out R, out T : SurveyAnswer<R>> : SurveyModelMarker {
    val id: String
    val answer: T
}
