package app.callback

/**
 * Callback taking a nullable first value and a non-null second value.
 */
interface PairConsumer<A, T> {
    fun accept(a: A?, t: T)
}
