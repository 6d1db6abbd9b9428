package com.selbero.azimov.model

/**
 * Returns the canonical type for the object.
 *
 * Some objects do not have canonical types, so they are calculated here. For example Event2 is a session.
 */
fun DataObject.canonicalType(): String {
    // The checks run in order and the first match wins, so a subclass has to be tested before its
    // supertype. Any other object falls back to its lowercased type.
    if (this is Event2) {
        return "session"
    }

    if (this is Attendee) {
        return "attendee"
    }

    if (this is Venue) {
        return "venue"
    }

    if (this is EventType) {
        return "entity"
    }

    val type = this.type

    // toLowerCase() uses the default locale, so the result can differ between locales.
    return type.lowercase(java.util.Locale.getDefault())
}
