/*
 * An immutable role whose id is the primary key in storage.
 */
package app.attendee.sync

data class Role(val id: String, val name: String)
