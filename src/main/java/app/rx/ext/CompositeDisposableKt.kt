package app.rx.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Forwards the disposable to add on this receiver unchanged.
 */
fun CompositeDisposable.addDisposable(disposable: Disposable) {
    this.add(disposable)
}
