/*
 * Keeps section providers keyed by style name in the order they were first registered, and lists
 * the styles as the product's style names followed by the registered keys; registering a style
 * again replaces its provider.
 */
package app.detail.registry

import android.database.Cursor
import app.detail.SectionProviders
import app.info.ProductBase
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.ListSection

/**
 * Represents a section provider factory
 * that returns the available section providers.
 */
open class SectionProviderRegistry(
    private val product: ProductBase
): SectionProviders {

    /**
     * The section providers
     */
    private val sectionProviders: MutableMap<String, (Cursor, FragmentHost, DataObject) -> ListSection> = LinkedHashMap()

    /**
     * {@inheritDoc}
     */
    override fun getSectionStyles(): List<String> {
        // The section styles
        val styles = product.getStyleNames()
        // Appends to the list the product returned, so a style that is both a product style and a
        // registered key appears twice.
        styles.addAll(sectionProviders.keys)

        // Return the styles
        return styles
    }

    /**
     * {@inheritDoc}
     */
    override fun registerSectionProvider(style: String, provider: (Cursor, FragmentHost, DataObject) -> ListSection) {
        sectionProviders[style] = provider
    }

    /**
     * {@inheritDoc}
     */
    override fun getSectionProvider(style: String): ((Cursor, FragmentHost, DataObject) -> ListSection)? {
        // Null when nothing was registered under the style, even if the product lists it.
        return sectionProviders[style]
    }
}
