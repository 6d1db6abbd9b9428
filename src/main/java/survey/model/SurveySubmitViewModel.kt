/*
 * Holds a survey's submit step, with its linked objects and a submitted flag.
 */
package survey.model

data class SurveySubmitViewModel(
        val surveyId: String,
        val linkedObjects: List<LinkedObjectViewModel>,
        override val title: String,
        val submitted: Boolean
) : SurveyModelMarker
