/*
 * Wraps a Kotlin lambda as an RxJava Consumer that forwards each value.
 */
package app.rx.ext

import io.reactivex.functions.Consumer

private class ActionConsumer(private val action: (t: Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = action(t)
}
