package app.detail

import android.database.Cursor
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.ListSection

/**
 * Represents classes that
 * contain multiple section providers
 * that can be used to provide
 * sections for the details.
 *
 */
interface SectionProviders {

    /**
     * Gets the section style names that this
     * object provides.
     *
     * @return The section style names
     */
    fun getSectionStyles(): List<String>

    /**
     * Registers a section provider
     */
    fun registerSectionProvider(style: String, provider: (Cursor, FragmentHost, DataObject) -> ListSection)

    /**
     * Gets a section provider.
     *
     * @param style The section style
     * @return The section provider
     */
    fun getSectionProvider(style: String): ((Cursor, FragmentHost, DataObject) -> ListSection)?
}
