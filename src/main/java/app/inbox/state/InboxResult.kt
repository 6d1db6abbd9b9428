/*
 * Turns each outcome of the inbox pipeline into a new InboxViewState through reduce, which
 * receives the previous state. Loading, Empty and Error build a fresh state, so they drop any
 * items, error and position held before. Data and Position copy the previous state and change only
 * their own fields.
 */
package app.inbox.state

import app.inbox.viewmodel.MessageViewModel
import app.mvi.viewmodel.StateReducer
import java.io.Serializable

sealed class InboxResult : StateReducer<InboxViewState>(), Serializable {
    // Results without data are equal when they are of the same type.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return javaClass == other?.javaClass
    }

    override fun hashCode(): Int = javaClass.hashCode()

    class Loading : InboxResult() {
        // This also clears the position, because the fresh state defaults it to null.
        override fun reduce(previousState: InboxViewState): InboxViewState =
            InboxViewState(isLoading = true)
    }

    data class Data(val data: List<MessageViewModel>) : InboxResult() {
        /**
         * Keeps the stored position across a reload, while replacing the items and clearing any
         * error.
         */
        override fun reduce(previousState: InboxViewState): InboxViewState = previousState.copy(
            isLoading = false,
            items = data,
            error = null,
            position = previousState.position
        )
    }

    class Empty : InboxResult() {
        override fun reduce(previousState: InboxViewState): InboxViewState =
            InboxViewState(items = emptyList())
    }

    data class Error(val reason: Throwable) : InboxResult() {
        override fun reduce(previousState: InboxViewState): InboxViewState =
            InboxViewState(error = reason)
    }

    data class Position(val position: Int?) : InboxResult() {
        override fun reduce(previousState: InboxViewState): InboxViewState = previousState.copy(
            isLoading = false,
            items = previousState.items,
            error = previousState.error,
            position = position
        )
    }
}
