/*
 * Declares the read-only message fields that inbox view states hold as items.
 */
package app.inbox.viewmodel

import java.util.Date

interface MessageViewModel : ViewModelMarker {
    val id: String
    val title: String
    val description: String
    val timeSent: Date
    val read: Boolean

}
