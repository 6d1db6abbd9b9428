/*
 * Creates the inbox view model only when asked for InboxViewModelBase, passing it the push
 * component and transformer. Any other requested class throws IllegalArgumentException, even
 * InboxViewModel itself.
 */
package app.inbox.viewmodel

import androidx.lifecycle.ViewModel
import app.push2.PushComponent
import app.mvi.viewmodel.MviViewModelFactory

open class InboxViewModelFactory(protected open val inbox: PushComponent,
                                 protected open val transformer: MessageTransformer) : MviViewModelFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(clazz: Class<T>): T {
        return when {
            clazz == InboxViewModelBase::class.java ->
                InboxViewModel(inbox, transformer) as T
            else -> throw IllegalArgumentException("Unknown ViewModel $clazz")
        }
    }
}
