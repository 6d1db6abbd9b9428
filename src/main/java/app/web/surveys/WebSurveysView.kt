/*
 * The presenter drives this view: it shows loading, then either a login prompt, an error state, or
 * the list of pages that it builds.
 */
package app.web.surveys

import android.graphics.drawable.Drawable
import mvp.MvpView

/**
 * The web surveys screen: a loading view, a login or empty state, or one page per category.
 */
interface WebSurveysView : MvpView {
    fun showLoading()
    fun hideLoading()
    fun showLoginRequired(imageDrawable: Drawable?, title: String?, description: String?, buttonText: String?)
    fun showEmptyState(imageDrawable: Drawable?, title: String?, description: String?, buttonText: String?)
    /**
     * One entry per tab, in tab order; pending comes first.
     */
    fun showSurveys(viewModels: List<WebSurveysState>)
}
