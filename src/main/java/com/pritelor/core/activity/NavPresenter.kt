/*
 * Turns a navigation Uri into a NavViewState and pushes it to the attached NavView. load resolves
 * the FragmentNavigator on the main thread, builds the title and debug text on the computation
 * scheduler, and renders on the main thread. A failure renders a state that carries only the
 * error. Subscriptions are held in disposables and cleared on detachView; debugMode is injectable.
 */
package com.pritelor.core.activity

import android.net.Uri
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.navigation.FragmentNavigator
import com.selbero.azimov.preferences.ScreenHost
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import app.info.DebugSettings
import app.presenter.WeakViewPresenter

open class NavPresenter(
        private val debugMode: () -> Boolean = DebugSettings.getInstance()::isDebugEnabled
): WeakViewPresenter<NavView>() {

    private val disposables = CompositeDisposable()

    override fun detachView() {
        super.detachView()
        disposables.clear()
    }

    /**
     * view is read when the result arrives, so a result that arrives while no view is attached is
     * dropped.
     */
    open fun load(uri: Uri){
        disposables.add(Single.just(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .map(Function<Uri, FragmentNavigator> { createReplaceInfo(it) })
                .observeOn(Schedulers.computation())
                .map(Function<FragmentNavigator, NavViewState> { buildViewState(it) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<NavViewState> { viewState -> view?.render(viewState) }, Consumer<Throwable> { error ->
                    view?.render(NavViewState(error = error))
                })
        )
    }

    private fun createReplaceInfo(uri: Uri) = FragmentNavigator(Nav(uri))

    /**
     * The title comes from a ScreenHost fragment, otherwise "". Debug text is built only in debug
     * mode with a fragment present: its simple class name, a newline, then the navigator's
     * replaceInfo. The returned state has loading false.
     */
    private fun buildViewState(replaceInfo: FragmentNavigator): NavViewState {

        val title = (replaceInfo.fragment as? ScreenHost)?.title ?: ""

        val debug = if(debugMode()) {
            replaceInfo.fragment?.let {
                it.javaClass.simpleName +
                "\n" +
                replaceInfo.replaceInfo
            }
        }
        else null

        return NavViewState(
                replaceInfo = replaceInfo,
                title = title.toString(),
                debugText = debug
        )
    }
}
