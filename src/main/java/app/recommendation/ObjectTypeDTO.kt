/*
 * Holds a recommendation object type and its optional subtype as plain values.
 */
package app.recommendation

data class ObjectTypeDTO(val type: String, val subtype: String?)
