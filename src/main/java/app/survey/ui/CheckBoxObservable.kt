/*
 * Turns check-state changes of a fixed list of compound buttons into a stream of (option id,
 * checked) pairs. Subscribing must happen on the main thread. It creates one listener object that
 * is both the disposable handed to the observer and the change listener installed on every button.
 * Disposing that object removes the listeners again. Only buttons whose tag is an option view
 * model produce events.
 */
package app.survey.ui

import android.os.Looper
import android.widget.CompoundButton
import survey.model.SurveyItemOptionViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

internal class CheckBoxObservable(private val compoundButtons: List<CompoundButton>) :
        Observable<Pair<String, Boolean>>() {

    /**
     * Off the main thread, the observer still receives onSubscribe before onError, as the
     * Observable contract requires, and subscribeActual then returns without installing any
     * listener.
     */
    private fun <T> checkMainThread(observer: Observer<in T>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return false
        }
        return true
    }

    override fun subscribeActual(observer: Observer<in Pair<String, Boolean>>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = CheckBoxObserver(compoundButtons, observer)
        observer.onSubscribe(listener)
        compoundButtons.forEach { it.setOnCheckedChangeListener(listener) }
    }

    internal class CheckBoxObserver(private val compoundButtons: List<CompoundButton>,
                                    private val observer: Observer<in Pair<String, Boolean>>) :
            MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onDispose() {
            for (view in compoundButtons) {
                view.setOnCheckedChangeListener(null)
            }
        }

        override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
            if (!isDisposed && compoundButton.tag is SurveyItemOptionViewModel) {
                val id = (compoundButton.tag as SurveyItemOptionViewModel).id
                observer.onNext(Pair(id, checked))
            }
        }

    }
}
