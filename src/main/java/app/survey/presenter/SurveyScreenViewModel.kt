package app.survey.presenter

import mvp.MvpView
import app.survey.events.SurveyScreenEvents
import f.a.r
import survey.model.LinkedObjectViewModel
import survey.model.SurveyAnswer
import survey.model.SurveySubmitViewModel

/**
 * Screen contract: streams of answers, option taps, completion state and submit actions, plus a
 * hook for screen events.
 */
interface SurveyScreenViewModel : MvpView {
    fun observeAnswers(): r<SurveyAnswer<*>>
    fun observeOptions(): r<LinkedObjectViewModel>
    fun observeCompleted(): r<Boolean>
    fun observeSubmit(): r<SurveySubmitViewModel>
    fun attach(events: SurveyScreenEvents)
}
