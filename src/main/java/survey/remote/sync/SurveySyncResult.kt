/*
 * Models the one outcome of a sync: the data version with its links and surveys, or the throwable
 * that ended it.
 */
package survey.remote.sync

import survey.item.Survey
import survey.item.SurveyLink

sealed class SurveySyncResult {

    data class Success(
        val version: String?,
        val links: List<SurveyLink>,
        val surveys: List<Survey>
    ) : SurveySyncResult()

    data class Error(val reason: Throwable) : SurveySyncResult()
}
