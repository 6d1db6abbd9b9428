/*
 * Binds the MVI view model to the contact screen's intent, state and result types and adds nothing
 * else.
 */
package app.contactme.presenter

import app.contactme.intent.ContactMeIntent
import app.contactme.state.ContactMeResult
import app.contactme.state.ContactMeState
import app.mvi.viewmodel.MviViewModel

abstract class ContactMePresenterBase : MviViewModel<ContactMeIntent, ContactMeState, ContactMeResult>() {
}
