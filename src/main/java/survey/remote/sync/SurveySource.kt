package survey.remote.sync

import f.a.h_2

interface SurveySource {

    /**
     * Null or empty version requests data without a version filter.
     */
    fun fetchSurveys(dataVersion: String?): h_2<SurveySyncResult>
}
