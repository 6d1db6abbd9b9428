/*
 * Each result reduces to a brand-new state and ignores the previous one, so any field it does not
 * set falls back to its default.
 */
package app.contactme.state

import app.contactme.ui.ContactMeViewState
import app.mvi.viewmodel.StateReducer

sealed class ContactMeResult: StateReducer<ContactMeState>() {

  /**
   * Used while the request is in flight: it shows the loading screen and clears success back to
   * null.
   */
  class RequestSending : ContactMeResult() {
    override fun reduce(previousState: ContactMeState): ContactMeState {
      return ContactMeState(
        viewScreen = ContactMeViewState.Loading
      )
    }
  }

  data class RequestComplete(
    val successful: Boolean,
    val contactMeStatus: String
  ) : ContactMeResult() {
    override fun reduce(previousState: ContactMeState): ContactMeState {
      return ContactMeState(
        successful = successful,
        contactMeStatus = contactMeStatus,
        viewScreen = ContactMeViewState.Idle
      )
    }
  }

  /**
   * Resets to the Error screen with the default success and status.
   */
  class DisplayView: ContactMeResult() {
    override fun reduce(previousState: ContactMeState): ContactMeState {
      return ContactMeState(
        viewScreen = ContactMeViewState.Error
      )
    }
  }
}
