/*
 * Maps each InboxIntent to a stream of InboxResult. Load fetches all push messages, sorts them,
 * converts each with the transformer, and emits Loading first, then Data or Empty.
 * UpdateListPosition emits a single Position. Load is supplied as the initial intent, and a
 * loading state as the initial state.
 */
package app.inbox.viewmodel

import app.inbox.intent.InboxIntent
import app.inbox.state.InboxResult
import app.inbox.state.InboxViewState
import app.push2.PushComponent
import io.reactivex.Observable
import io.reactivex.functions.Function

open class InboxViewModel(protected open val inbox: PushComponent,
                          protected open val transformer: MessageTransformer) : InboxViewModelBase() {

    private object ErrorMapper : Function<Throwable, InboxResult> {
        override fun apply(value: Throwable): InboxResult.Error =
            InboxResult.Error(value)
    }

    override fun mapIntent(intent: InboxIntent): Observable<InboxResult> =
        when (intent) {
            is InboxIntent.Load -> loadMessages()
            is InboxIntent.UpdateListPosition -> updatePosition(intent)
        }

    override val initialIntent: InboxIntent
        get() = InboxIntent.Load()

    override val initialState: InboxViewState
        get() = InboxViewState(isLoading = true)

    protected open fun loadMessages(): Observable<InboxResult> = inbox.allMessageUseCase
        .execute()
        .map { inbox.createMessageSorter().execute(it) }
        .map { messages ->
            val items = messages.map { transformer.transform(it) }
            // An empty list after transforming yields Empty, whose state has no items, rather than
            // Data with an empty list.
            if (items.isEmpty()) InboxResult.Empty()
            else InboxResult.Data(items)
        }
        .startWith(InboxResult.Loading())
        .onErrorReturn(ErrorMapper)

    protected open fun updatePosition(intent: InboxIntent.UpdateListPosition): Observable<InboxResult> =
        Observable.just(InboxResult.Position(intent.position))
}
