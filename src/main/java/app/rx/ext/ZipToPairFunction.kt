package app.rx.ext

import io.reactivex.functions.BiFunction

/**
 * Used in extension function `zipWithPair`
 */

internal object ZipToPairFunction : BiFunction<Any?, Any?, Pair<Any?, Any?>> {
    /**
     * Keeps argument order: the first source's value becomes the pair's first.
     */
    override fun apply(t: Any, u: Any): Pair<Any?, Any?> = kotlin.Pair(t, u)
}
