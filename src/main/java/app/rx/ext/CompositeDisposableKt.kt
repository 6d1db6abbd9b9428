package app.rx.ext

import f.a.f0.a
import f.a.f0.b

/**
 * Forwards the disposable to b on this receiver unchanged.
 */
fun a.addDisposable(disposable: b) {
    this.b(disposable)
}
