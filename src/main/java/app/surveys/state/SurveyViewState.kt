/*
 * Immutable screen state; the defaults describe an idle screen with no data.
 */
package app.surveys.state

import survey.model.SurveyModelMarker

data class SurveyViewState(val login: Boolean = false, val loading: Boolean = false, val data: List<SurveyModelMarker> = emptyList(), val error: Throwable? = null)
