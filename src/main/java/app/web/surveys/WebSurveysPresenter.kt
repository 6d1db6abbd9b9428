/*
 * Drives a WebSurveysView: refresh first checks for an attendee login, then loads every survey off
 * the main thread and hands the view one page per tab on the main thread. Only one load is alive
 * at a time, because each refresh, and each detach, clears the previous subscription. The view may
 * be gone at any step, so every call to it is optional.
 */
package app.web.surveys

import app.presenter.WeakViewPresenter
import app.res.drawable.BraroRaScreen
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the web surveys of the screen's source and splits them into a pending page and, when
 * the settings show it, a completed page. Without an attendee login it asks for one.
 */
open class WebSurveysPresenter(
    private val screen: BraroRaScreen,
    private val attendeeApi: AttendeeApi
) : WeakViewPresenter<WebSurveysView>() {

    /**
     * Holds the one running load so that it can be cancelled.
     */
    private val disposables = CompositeDisposable()

    fun refresh() {
        // Read once; the callbacks use these same settings even if the service settings change
        // during the load.
        val settings = screen.braroRaSettings
        // Cancels any earlier load so that its result cannot reach the view after this one starts.
        disposables.clear()
        // Without a login no load starts and no loading view is shown.
        if (!attendeeApi.hasAttendeeLogin()) {
            view?.showLoginRequired(settings.loginImage, settings.loginTitle, settings.loginSubtitle, settings.loginButtonTitle)
            return
        }
        view?.showLoading()
        // toList collects every survey into one list, so the view gets a single update after the
        // source completes.
        disposables.add(screen.braroRaSource.getSurveys()
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ surveys ->
                val pages = mutableListOf(WebSurveysState(settings.pendingTabTitle, surveys.filter { !it.isComplete },
                    settings.pendingEmptyTitle, settings.pendingEmptySubtitle))
                // The completed page is added only when the settings show it, and it always comes
                // second.
                if (settings.isShowCompletedTab) {
                    pages += WebSurveysState(settings.completedTabTitle, surveys.filter { it.isComplete },
                        settings.completedEmptyTitle, settings.completedEmptySubtitle)
                }
                view?.hideLoading()
                view?.showSurveys(pages)
            }, {
                // Any failure of the load shows the error texts of the settings in place of the
                // pages.
                view?.showEmptyState(settings.errorImage, settings.errorTitle, settings.errorSubtitle, settings.errorButtonTitle)
            }))
    }

    override fun detachView() {
        super.detachView()
        // Cancels a running load so that no result arrives for a view that is gone.
        disposables.clear()
    }
}
