/*
 * Carries only a title, which makes it a SurveyModelMarker like the other models.
 */
package survey.model

data class SurveyTitleViewModel(
        override val title: String
) : SurveyModelMarker
