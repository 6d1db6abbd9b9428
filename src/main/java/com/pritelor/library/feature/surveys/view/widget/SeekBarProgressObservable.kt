/*
 * Turns user-made progress changes on a SeekBarView into an Rx stream of Int values. Each
 * subscription builds one ProgressChangeDisposable that is both the seek bar's progress listener
 * and the observer's disposable, so disposing it removes the listener.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * An Rx [Observable] of the progress changes a user makes on a [SeekBarView].
 */
class SeekBarProgressObservable(private val seekBar: SeekBarView) : Observable<Int>() {

    override fun subscribeActual(observer: Observer<in Int>) {
        // Subscribing off the main thread ends in onError and registers no listener.
        if (!checkMainThread(observer)) return

        val listener = ProgressChangeDisposable(seekBar, observer)
        // onSubscribe comes before the listener is set, so the observer holds its disposable
        // before any progress can arrive.
        observer.onSubscribe(listener)
        seekBar.setOnProgressChangeListener(listener)
    }

    private class ProgressChangeDisposable(
        private val seekBar: SeekBarView,
        private val observer: Observer<in Int>)
        : MainThreadDisposable(), SeekBarView.OnProgressChangeListener {

        override fun onDispose() {
            seekBar.setOnProgressChangeListener(null)
        }

        override fun onStartTrackingTouch(seekBar: SeekBarView) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBarView) {

        }

        override fun onProgressChanged(seekBar: SeekBarView, progress: Int, fromUser: Boolean) {
            // Changes made from code (fromUser false) and any after disposal are dropped.
            if (!isDisposed && fromUser) {
                observer.onNext(progress)
            }
        }
    }

    private fun checkMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val message = "Expected to be called on the main thread but was " + Thread.currentThread().name
            observer.onError(IllegalStateException(message))
            return false
        }
        return true
    }
}
