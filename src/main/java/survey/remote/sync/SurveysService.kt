package survey.remote.sync

import f.a.h_2
import k.z.e_2
import k.z.i_2
import k.z.q

interface SurveysService {

    /**
     * The version goes in the data_version query parameter.
     */
    @i_2("Content-Type: application/json; charset=utf-8")
    @e_2("v1/surveys/sync")
    fun fetchSurveysSync(@q("data_version") dataVersion: String?): h_2<SurveysSyncResponse>
}
