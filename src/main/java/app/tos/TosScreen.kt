/*
 * Defines the terms-of-service screen's route, fragment and presenter, and builds a TosUseCase
 * with the injected analytics; TosFragment looks up this class to create its use case.
 */
package app.tos

import analytics.AnalyticsComponent
import app.drawer.holder.TabViewHolder
import app.screen.Screen

open class TosScreen(private val analyticsComponent: AnalyticsComponent) : Screen {

    companion object

    open fun createUseCase() = TosUseCase(analyticsComponent)

    override fun getTitle(): String
        = "/terms_of_service"

    override fun getFragment(): TosFragment
        = TosFragment()

    override fun getPresenter(): TabViewHolder.Factory
        = TabViewHolder.CREATOR

    override fun initialize() {

    }

}
