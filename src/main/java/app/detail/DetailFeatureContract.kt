package app.detail

import app.screen.Screen
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsDisplayQueries
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.SectionHost
import com.selbero.azimov.profile2.ItemBuilder

/**
 * Represents a Feature
 *
 */
interface DetailFeatureContract: Screen {
    /**
     * Gets the section providers
     */
    fun getSectionProviders(): SectionProviders

    /**
     * Gets the details display style
     * for the given style
     */
    fun getDisplayStyle(style: String): DetailsDisplayQueries.DetailsStyleRef

    /**
     * Gets a details section factory for the given
     * data object.
     */
    fun getDetailsSectionFactory(dataObject: DataObject, view: FragmentHost): ItemBuilder?

    /**
     * Create a presenter for the given view.
     *
     * @param view The fragment host
     * @return The presenter
     */
    fun createPresenter(view: FragmentHost): SectionHost
}
