package com.pritelor.core.activity

import android.net.Uri
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.navigation.FragmentNavigator
import com.selbero.azimov.preferences.ScreenHost
import f.a.z
import app.info.DebugSettings
import app.presenter.WeakViewPresenter

/**
 * debugMode is a function parameter so it is read on every load and can be replaced in tests.
 */
open class NavPresenter(
        private val debugMode: () -> Boolean = DebugSettings.getInstance()::getDebugModeOrBuild
): WeakViewPresenter<NavView>() {

    private val disposables = f.a.f0.a()

    /**
     * Disposing on detach stops pending loads from rendering into a released view.
     */
    override fun detachView() {
        super.detachView()
        disposables.a()
    }

    open fun load(uri: Uri){
        // Navigator creation and view state building run on different schedulers from the one the
        // result is delivered on; errors become an error view state instead of crashing.
        disposables.b(z.b(uri)
                .a(f.a.e0.c.a.a())
                .b(f.a.i0.g_2<Uri, FragmentNavigator> { createReplaceInfo(it) })
                .a(f.a.p0.b.a())
                .b(f.a.i0.g_2<FragmentNavigator, NavViewState> { buildViewState(it) })
                .a(f.a.e0.c.a.a())
                .a(f.a.i0.f_2<NavViewState> { viewState -> view?.render(viewState) }, f.a.i0.f_2<Throwable> { error ->
                    view?.render(NavViewState(error = error))
                })
        )
    }

    private fun createReplaceInfo(uri: Uri) = FragmentNavigator(Nav(uri))

    private fun buildViewState(replaceInfo: FragmentNavigator): NavViewState {

        // Screens that are not ScreenHost get an empty title.
        val title = (replaceInfo.fragment as? ScreenHost)?.title ?: ""

        // Debug text shows the fragment class name and the target on a second line, only in debug
        // mode.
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
