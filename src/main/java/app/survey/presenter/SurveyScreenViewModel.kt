package app.survey.presenter

import mvp.MvpView
import app.surveys.state.SurveyViewState
import io.reactivex.Observable
import survey.model.LinkedObjectViewModel
import survey.model.SurveyAnswer
import survey.model.SurveySubmitViewModel

/**
 * Screen contract: streams of answers, option taps, completion state and submit actions, plus the
 * state it renders.
 */
interface SurveyScreenViewModel : MvpView {
    fun observeAnswers(): Observable<SurveyAnswer<*>>
    fun observeOptions(): Observable<LinkedObjectViewModel>
    fun observeCompleted(): Observable<Boolean>
    fun observeSubmit(): Observable<SurveySubmitViewModel>
    fun render(viewState: SurveyViewState)
}
