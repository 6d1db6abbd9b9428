/*
 * Pairs two Singles' results, casting the Any-typed pairing function's output to typed pairs.
 */
package app.rx.ext

import io.reactivex.Single
import io.reactivex.SingleSource

@Suppress("UNCHECKED_CAST")
infix fun <T, U> Single<T>.zipWithPair(other: SingleSource<U>): Single<Pair<T, U>> = zipWith(other, ZipToPairFunction) as Single<Pair<T, U>>
