/*
 * Partial state that builds the next state from the previous one; MviViewModel folds these.
 */
package app.mvi.viewmodel

abstract class StateReducer<S> {

    abstract fun reduce(previousState: S): S
}
