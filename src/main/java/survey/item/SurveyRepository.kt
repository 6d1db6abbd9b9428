package survey.item

/**
 * Both lookups report failure through SurveyResult.Error rather than by throwing.
 */
interface SurveyRepository {
    fun getSurveys(): f.a.h_2<SurveyResult>
    fun getSurveysForLink(surveyLink: SurveyLink): f.a.h_2<SurveyResult>
}
