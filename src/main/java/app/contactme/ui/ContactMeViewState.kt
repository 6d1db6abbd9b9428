/*
 * Lists the screen phases the form distinguishes; render acts on Loading and Idle only.
 */
package app.contactme.ui

sealed class ContactMeViewState {
    object Loading : ContactMeViewState()
    object Idle : ContactMeViewState()
    object Error : ContactMeViewState()
}
