/*
 * Lazily iterates either cursor type, yielding the same cursor at each row until moveToNext fails;
 * also maps booleans to and from 1/0.
 */
package cursor.util

fun android.database.Cursor.generateSequence(): Sequence<android.database.Cursor> = kotlin.sequences.generateSequence {
   if(moveToNext()) this else null
}

fun net.sqlcipher.Cursor.generateSequence(): Sequence<net.sqlcipher.Cursor> = kotlin.sequences.generateSequence {
   if(moveToNext()) this else null
}

inline fun Boolean.booleanToInt() = if(this) 1 else 0

inline fun Int.intToBoolean() = this == 1
