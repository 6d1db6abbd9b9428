/*
 * Pairs a stream of inbox messages with a separate sorter, so callers fetch the list first and
 * order it second.
 */
package app.push2

import app.push.repository.model.PushMessage
import io.reactivex.Observable

/**
 * Use cases of the push inbox.
 */
interface PushComponent {
    val allMessageUseCase: MessagesUseCase

    fun createMessageSorter(): MessageSorter

    interface MessagesUseCase {
        fun execute(): Observable<List<PushMessage>>
    }

    interface MessageSorter {
        fun execute(messages: List<PushMessage>): List<PushMessage>
    }
}
