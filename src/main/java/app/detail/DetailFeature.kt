package app.detail

import androidx.fragment.app.Fragment
import app.detail.registry.SectionProviderRegistry
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.info.ProductBase
import com.selbero.azimov.analytics.AttendeeContactBar
import com.selbero.azimov.analytics.AttendeeEditController
import com.selbero.azimov.analytics.SectionListPresenter
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.fragments.DetailsFragment
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsDisplayQueries
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.SectionHost
import com.selbero.azimov.profile2.ItemBuilder

/**
 * Represents the detail feature that
 * is available in the application.
 */
open class DetailFeature(
    private val product: ProductBase
): DetailFeatureContract{

    companion object

    /**
     * The section provider factory, this is
     * used to provide the sections for the
     * details view.
     */
    private val factory: SectionProviders by lazy {
        // Built on first use, so a product that never asks for section providers never creates the
        // registry.
        SectionProviderRegistry(product)
    }

    /**
     * {@inheritDoc}
     */
    override fun getSectionProviders(): SectionProviders {
        return factory
    }

    /**
     * {@inheritDoc}
     */
    override fun getTitle(): String {
        // This path is also the screen's identity; changing it changes how the detail screen is
        // addressed.
        return "/detail"
    }

    /**
     * {@inheritDoc}
     */
    override fun getFragment(): Fragment {
        return DetailsFragment()
    }

    /**
     * {@inheritDoc}
     */
    override fun getPresenter(): MenuViewHolderFactory {
        return TabViewHolder.CREATOR
    }

    /**
     * {@inheritDoc}
     */
    override fun initialize() {
        // Get the fragment class
        val clazz = getFragment().javaClass

        // Get the fragment class name
        val fragment = clazz.name

        // Register the detail paths for the fragment
        Nav.registerPath("/agenda_item", fragment)
        // Every path maps to the same fragment class, so all these item kinds open in the one
        // details screen.
        Nav.registerPath("/meeting", fragment)
        Nav.registerPath("/attendee", fragment)
        Nav.registerPath("/event", fragment)
        Nav.registerPath("/index", fragment)
        Nav.registerPath("/venue", fragment)
    }

    /**
     * {@inheritDoc}
     */
    override fun createPresenter(view: FragmentHost): SectionHost {
        // Get the nav
        val nav = view.content

        // Check if the controller is editing
        return if (nav != null && nav.isEditing) {

            // Create a new attendee edit controller
            AttendeeEditController(view, this)
        } else {

            // Get the item
            val item = nav?.resolveItem()

            // Check the type
            if (item != null && item.type == "attendee") {

                // Create a new attendee contact bar
                AttendeeContactBar(view, this)
            } else {

                // Create a new section list presenter
                SectionListPresenter(view, this)
            }
        }
    }

    /**
     * Gets the details display style
     * for the given style
     */
    override fun getDisplayStyle(style: String): DetailsDisplayQueries.DetailsStyleRef {
        // Style resolution is left entirely to the product, so each product can supply its own
        // details styles.
        return product.createStyleBuilder(style)
    }

    /**
     * {@inheritDoc}
     */
    override fun getDetailsSectionFactory(dataObject: DataObject, view: FragmentHost): ItemBuilder {
        // Returns a non-null builder even though the contract allows null.
        return product.createEventCard(dataObject, view)
    }
}
