/*
 * Copies a PushMessage's fields into a DefaultMessageViewModel, turning a null description into an
 * empty string.
 */
package app.inbox.viewmodel

import app.push.repository.model.PushMessage

open class MessageTransformer {
    open fun transform(message: PushMessage): MessageViewModel = DefaultMessageViewModel(
        message.id,
        message.title,
        message.description ?: "",
        message.timeSent,
        message.read
    )
}
