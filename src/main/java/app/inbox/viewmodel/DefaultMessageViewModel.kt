/*
 * Implements MessageViewModel as a data class, so two instances with equal fields compare equal
 * and can be copied.
 */
package app.inbox.viewmodel

import java.util.Date

data class DefaultMessageViewModel(override val id: String,
                                   override val title: String,
                                   override val description: String,
                                   override val timeSent: Date,
                                   override val read: Boolean) : MessageViewModel
