/*
 * Defines the survey screen's state transitions: each action computes a new view state from the
 * previous one. Loading, login, failure, clearing and loaded data each build a fresh state and
 * discard everything else. The answer and submit actions rewrite matching entries of the previous
 * data list and return a state in which only the data is set.
 */
package app.surveys.state

import app.survey.presenter.SurveyMapper
import survey.model.SurveyAnswer
import survey.model.SurveyModelMarker
import survey.model.SurveySubmitViewModel

sealed class SurveyAction {

    abstract fun reduce(previousState: SurveyViewState): SurveyViewState

    class Loading() : SurveyAction() {
        override fun reduce(previousState: SurveyViewState): SurveyViewState = SurveyViewState(loading = true)
    }

    class LoggedIn() : SurveyAction() {
        override fun reduce(previousState: SurveyViewState): SurveyViewState = SurveyViewState(login = true)
    }

    class Failed(private val reason: Throwable) : SurveyAction() {
        override fun reduce(previousState: SurveyViewState): SurveyViewState = SurveyViewState(error = reason)
    }

    class Cleared() : SurveyAction() {
        override fun reduce(previousState: SurveyViewState): SurveyViewState = SurveyViewState(data = emptyList())
    }

    class DataLoaded(private val data: List<SurveyModelMarker>) : SurveyAction() {
        override fun reduce(previousState: SurveyViewState): SurveyViewState = SurveyViewState(data = data)
    }

    class AnswerChanged(private val answer: SurveyAnswer<*>, private val transformer: SurveyMapper) : SurveyAction() {
        /**
         * Every model is offered the answer. A non-null result from the mapper replaces that entry
         * and a null leaves it unchanged, so more than one entry can change.
         */
        override fun reduce(previousState: SurveyViewState): SurveyViewState {
            val data = previousState.data.toMutableList()

            previousState.data.forEachIndexed { index, model ->
                transformer.withAnswer(model, answer)?.let {
                    data[index] = it
                }
            }

            return SurveyViewState(data = data)
        }
    }

    class SubmitChanged(private val submit: SurveySubmitViewModel): SurveyAction() {
        /**
         * An entry matches only when it is a submit model with the same survey id and linked
         * objects, and every match is replaced.
         */
        override fun reduce(previousState: SurveyViewState): SurveyViewState {
            val data = previousState.data.toMutableList()

            previousState.data.forEachIndexed { index, model ->
                if (model is SurveySubmitViewModel && model.surveyId == submit.surveyId && model.linkedObjects == submit.linkedObjects) {
                    data[index] = submit
                }
            }

            return SurveyViewState(data = data)
        }

    }
}
