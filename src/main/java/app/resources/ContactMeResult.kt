/*
 * Carries only whether a Contact Me action succeeded.
 */
package app.resources

data class ContactMeResult(val success: Boolean)
