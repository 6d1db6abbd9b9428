/*
 * Holds one immutable inbox snapshot; with all defaults it is not loading and has no items, no
 * error and no position.
 */
package app.inbox.state

import app.inbox.viewmodel.MessageViewModel
import app.mvi.viewmodel.MviView

data class InboxViewState(override val isLoading: Boolean = false,
                          override val items: List<MessageViewModel> = emptyList(),
                          override val error: Throwable? = null,
                          override val position: Int? = null) : MviView<MessageViewModel>
