/*
 * Turns a stream of intents into a stream of states. Each intent is mapped to partial states, and
 * each partial state is folded onto the previous state, starting from initialState.
 */
package app.mvi.viewmodel

import androidx.lifecycle.ViewModel
import app.mvi.intent.MviIntent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

abstract class MviViewModel<I: MviIntent, S: ContactMeUiState, PS: StateReducer<S>> : ViewModel() {

    protected open val intents: BehaviorSubject<I> = BehaviorSubject.create()

    protected abstract fun mapIntent (intent: I): Observable<PS>
    protected abstract val initialIntent: I
    protected abstract val initialState: S

    // Folds every intent's partial state onto the previous state
    val state: BehaviorSubject<S> by lazy {
        val loadState: BehaviorSubject<S> = BehaviorSubject.create()
        // initialIntent goes first, so a state follows without any sent intent; the chain is built
        // on first access to state, and intents sent earlier are lost except the latest, which
        // BehaviorSubject replays.
        intents.startWith(initialIntent)
            .flatMap(::mapIntent)
            .scan(initialState) { previousState: S, currentState: PS ->
                currentState.reduce(previousState)
            }.subscribeOn(Schedulers.io()).subscribe(loadState)
        loadState
    }

    fun sendIntent(intent: I) {
        intents.onNext(intent)
    }

}
