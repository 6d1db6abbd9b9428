/*
 * Builds the inbox use cases from a repository that the subclass supplies: the messages flow from
 * the repository, lose the deleted ones and become an Observable. The caller then orders them with
 * a separate sorter.
 */
package app.push2

import app.push.repository.PushRepository
import app.push.repository.model.PushMessage
import io.reactivex.Observable

/**
 * Inbox use cases over the repository of a push provider: the messages that are not deleted, newest
 * first.
 */
abstract class BasePushComponent : PushComponent {
    abstract val repository: PushRepository

    /**
     * The getter makes a new use case on each read, and each execute subscribes to the repository
     * stream again.
     */
    override val allMessageUseCase: PushComponent.MessagesUseCase
        get() = object : PushComponent.MessagesUseCase {
            // Every list that the repository emits is filtered again; toObservable turns the
            // Flowable into the Observable that the interface asks for.
            override fun execute(): Observable<List<PushMessage>> =
                repository.messages.map { messages -> messages.filter { !it.deleted } }.toObservable()
        }

    override fun createMessageSorter(): PushComponent.MessageSorter = object : PushComponent.MessageSorter {
        // Returns a new list and leaves the input unchanged; messages with equal times keep their
        // input order because the sort is stable.
        override fun execute(messages: List<PushMessage>): List<PushMessage> =
            messages.sortedByDescending { it.timeSent }
    }
}
