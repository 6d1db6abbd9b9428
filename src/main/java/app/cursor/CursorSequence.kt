package app.cursor

import net.sqlcipher.Cursor

/** Iterates a [Cursor] lazily, yielding it once per row until it runs out. */
fun Cursor.generateSequence(): Sequence<Cursor> {
    // Each row yields the same cursor moved forward, so read it before pulling the next one; the
    // sequence ends at the first failed move.
    return generateSequence {
        if (moveToNext()) this else null
    }
}
