/*
 * Wraps a no-argument Kotlin block as an RxJava Action that runs it.
 */
package app.rx.ext

import io.reactivex.functions.Action

private class InvokeBlockAction(private val block: () -> Unit) : Action  {
    override fun run() {
        block()
    }
}
