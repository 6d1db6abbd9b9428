package app.survey.presenter

import mvp.MvpView
import app.survey.events.SurveyScreenEvents
import io.reactivex.Observable
import survey.model.LinkedObjectViewModel
import survey.model.SurveyAnswer
import survey.model.SurveySubmitViewModel

/**
 * Screen contract: streams of answers, option taps, completion state and submit actions, plus a
 * hook for screen events.
 */
interface SurveyScreenViewModel : MvpView {
    fun observeAnswers(): Observable<SurveyAnswer<*>>
    fun observeOptions(): Observable<LinkedObjectViewModel>
    fun observeCompleted(): Observable<Boolean>
    fun observeSubmit(): Observable<SurveySubmitViewModel>
    fun attach(events: SurveyScreenEvents)
}
