/*
 * Defines the contract for fetching surveys as a stream of sync results.
 */
package survey.remote.sync

import io.reactivex.Flowable

interface SurveySource {

    fun fetchSurveys(dataVersion: String?): Flowable<SurveySyncResult>
}
