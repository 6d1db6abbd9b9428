/*
 * Pairs a source with an object type and optional subtype, all as plain values.
 */
package app.recommendation

data class SyncDTO(val source: String, val type: String, val subtype: String?)
