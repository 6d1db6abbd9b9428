package app.tos

import analytics.AnalyticsComponent
import app.drawer.holder.TabViewHolder
import app.screen.Screen

open class TosScreen(private val analyticsComponent: AnalyticsComponent) : Screen {

    companion object

    /**
     * Open so a subclass can supply another use case; TosFragment gets its use case through this.
     */
    open fun createUseCase() = TosUseCase(analyticsComponent)

    override val title: String
        get() = "/terms_of_service"

    /**
     * Each read returns a new fragment.
     */
    override val fragment: TosFragment
        get() = TosFragment()

    override val presenter: TabViewHolder.Factory
        get() = TabViewHolder.CREATOR

    override fun initialize() {

    }

}
