/*
 * Fixes the generic MviViewModel to inbox intents, view states and results.
 */
package app.inbox.viewmodel

import app.inbox.intent.InboxIntent
import app.inbox.state.InboxResult
import app.inbox.state.InboxViewState
import app.mvi.viewmodel.MviViewModel

abstract class InboxViewModelBase : MviViewModel<InboxIntent, InboxViewState, InboxResult>()
