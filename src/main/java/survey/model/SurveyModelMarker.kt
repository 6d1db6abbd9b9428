/*
 * Contract requiring a title from the survey models that implement it.
 */
package survey.model

interface SurveyModelMarker {
    val title: String
}
