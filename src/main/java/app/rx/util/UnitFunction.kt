/*
 * An RxJava Function that discards its input and always returns Unit.
 */
package app.rx.util

import io.reactivex.functions.Function

object UnitFunction : Function<Any, Unit> {
    override fun apply(t: Any) = Unit
}
