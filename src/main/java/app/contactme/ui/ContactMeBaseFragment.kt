/*
 * Ties a fragment's visible lifetime to an MVI view model's state stream. Each onStart subscribes
 * and renders every emitted state on the main thread, and each onStop drops that subscription.
 * Subclasses supply the view model and the render step.
 */
package app.contactme.ui

import app.mvi.intent.MviIntent
import app.mvi.viewmodel.ContactMeUiState
import app.mvi.viewmodel.MviViewModel
import app.mvi.viewmodel.StateReducer
import com.selbero.azimov.fragments.BaseNavigationFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

abstract class ContactMeBaseFragment<VM, I : MviIntent, S : ContactMeUiState, PS : StateReducer<S>> :
    BaseNavigationFragment() {

    abstract val viewModel: MviViewModel<I, S, PS>

    /**
     * Holds the state subscription. onStop calls clear rather than dispose, so the same container
     * can take a new subscription on the next onStart.
     */
    protected open var disposables = CompositeDisposable()

    abstract fun render(state: S)

    override fun onStart() {
        super.onStart()
        // Subscribing after super.onStart limits rendering to the started period. observeOn is
        // needed because render touches views, which must happen on the main thread.
        disposables += viewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> render(state) }
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }
}
