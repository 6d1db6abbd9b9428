package app.extensions

import net.sqlcipher.Cursor

/**
 * Closes the receiver if it is not `null` and not already closed
 */
fun Cursor?.closeCursor() {
    // A null receiver returns at once, so calling this on an absent cursor needs no guard at the
    // call site.
    val cursor = this ?: return
    if(!cursor.isClosed) cursor.close()
}
