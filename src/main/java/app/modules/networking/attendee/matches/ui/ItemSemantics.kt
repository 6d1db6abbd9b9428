/*
 * Six text getters, each of which may return null, so a variant can leave out any text it does not
 * show.
 */
package app.modules.networking.attendee.matches.ui

/**
 * Texts of the attendee list's status item: its title and the line each variant shows under it.
 */
interface ItemSemantics {
    fun title(): String?
    fun subtitle(): String?
    fun linkText(): String?
    fun info(): String?
    fun profileText(): String?
    fun tags(): String?
}
