package app.callback

/**
 * Callback taking two non-null values.
 */
interface PairConsumer<A, T> {
    fun accept(a: A, t: T)
}
