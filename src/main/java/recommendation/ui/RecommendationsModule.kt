/*
 * Plugs the recommendations screen into a product, supplying the tab presenter, the title, the
 * list fragment and a list controller. The string, config and header objects are built fresh on
 * each property access. The app-level component is resolved once, lazily: a registered one is
 * reused, otherwise a default one is created, initialized and registered on the IO pool.
 */
package recommendation.ui

import androidx.fragment.app.Fragment
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.info.ProductBase
import app.recommendations.core.DefaultRecommendationsAppComponent
import app.recommendations.core.RecommendationsAppComponent
import app.recommendations.core.RecommendationsComponentRegistrar
import app.attendee.list.AttendeeListController
import app.attendee.list.HeaderViewFactory as HeaderFactory
import app.attendee.list.MatchListFragment
import com.selbero.azimov.preferences.ScreenHost
import com.selbero.azimov.services.ThreadPools

open class RecommendationsModule(private val product: ProductBase) : RecommendationsComponent {

    override fun getPresenter(): MenuViewHolderFactory
        = TabViewHolder.CREATOR

    override fun getTitle(): String
        = "/recommendations"

    override fun getFragment(): Fragment
        = MatchListFragment()

    /**
     * The controller gets this module as its component, along with the product's navigation and
     * the host.
     */
    override fun createRecommendationsPresenter(fragment: ScreenHost): AttendeeListController {
        return AttendeeListController(this, product.navigation, fragment)
    }

    override val detailsStrings: RecommendationDetailsStringsSource
        get() = RecommendationDetailsStrings()

    override val matchesStrings: MatchesStringsSource
        get() = MatchesStrings()

    override val matchesConfig: RecommendationsConfig
        get() = MatchesConfig()

    /**
     * Reads headerConfig through the open property, so a subclass that overrides it changes the
     * config this factory uses.
     */
    override val headerFactory: HeaderFactory
        get() = HeaderFactory(headerConfig)

    override fun initialize() = Unit

    /**
     * The lazy block runs only on first access and its result is kept after that.
     */
    override val appComponent: RecommendationsAppComponent by lazy {

        // Use the registered component if there is one, else create a default one and register it.
        try {
            // An IllegalArgumentException from this lookup is taken to mean that no component is
            // registered.
            product.getComponent(RecommendationsAppComponent::class.java)
        } catch (e: IllegalArgumentException) {

            val component = DefaultRecommendationsAppComponent(product).apply {
                // Initialized before it is handed to the registrar or returned.
                initialize()
            }

            // Registration runs on the IO pool, so it may finish after this block has already
            // returned the component.
            ThreadPools.getIoPool().execute(RecommendationsComponentRegistrar().apply { setValue(component) })

            component
        }
    }

    /**
     * Header configuration used by [headerFactory]; open so it can be replaced.
     */
    open val headerConfig: HeaderConfigSource
        get() = HeaderConfig()

    /**
     * An empty companion object lets other code declare companion extensions on this class.
     */
    companion object
}
