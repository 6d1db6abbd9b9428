package app.res.dimen

import app.core.ResultCallback
import app.survey.dto.SurveyUseCase
import app.survey.answer2.AnswerProcessor
import app.survey.link.SurveyLinkProvider
import survey.submit.SubmitSurveyUseCase

/**
 * Entry point for internal code to find and use the surveys module.
 */
interface SurveysComponent : ResultCallback {
    /**
     * Returns a new [SubmitSurveyUseCase].
     */
    fun createSurveyListViewModel(): SubmitSurveyUseCase

    /**
     * Returns an instance of a surveys syncer configured to use both local and remote data sources.
     */
    fun createSurveySyncer(): SurveyUseCase

    /**
     * Returns a new [AnswerProcessor].
     */
    fun createAnswerRepository(): AnswerProcessor

    /**
     * Returns a new [SurveyLinkProvider].
     */
    fun createSurveyEventsHandler(): SurveyLinkProvider
}
