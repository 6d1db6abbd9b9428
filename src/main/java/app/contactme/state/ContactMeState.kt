/*
 * Immutable view state in which success stays null until a request completes.
 */
package app.contactme.state

import app.contactme.ui.ContactMeViewState
import app.mvi.viewmodel.ContactMeUiState

class ContactMeState(val successful: Boolean? = null, val contactMeStatus: String = "", val viewScreen: ContactMeViewState) :
  ContactMeUiState {
}
