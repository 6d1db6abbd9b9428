/*
 * Defines the two user intents for the contact screen: showing the view and submitting a request.
 */
package app.contactme.intent

import app.mvi.intent.MviIntent

sealed class ContactMeIntent: MviIntent {
  class DisplayView : ContactMeIntent()
  data class SubmitContactMe(
    val objId: String?,
    val subtype: String?,
    val contactMeReason: String?
  ) : ContactMeIntent()
}
