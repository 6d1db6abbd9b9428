package app.rx.ext

import f.a.d0
import f.a.z

/**
 * The cast is unchecked because ZipToPairFunction is typed over Any?. Each pair holds this value
 * first, other second.
 */
@Suppress("UNCHECKED_CAST")
infix fun <T, U> z<T>.zipWithPair(other: d0<U>): z<Pair<T, U>> = a(other, ZipToPairFunction) as z<Pair<T, U>>
