/*
 * Assigns each drawer entry a view type and builds the row for that type. Registered paths live in
 * two parallel lists, paths and factories, whose indices must stay aligned. A registered path's
 * view type is its index plus FIRST_REGISTERED, so type 0 is the header row and type 1 the
 * standard tab row. All three methods lock the instance, so the lists are never read while half
 * updated.
 */
package com.pritelor.core.navigation.view.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.drawer.holder.MenuAdapter
import app.drawer.holder.MenuViewHolder
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.drawer.model.DrawerEntry
import app.drawer.model.DrawerMenuItem
import app.navmenu.MenuTheme
import app.proxy.ViewIds
import com.selbero.azimov.LayoutIds

/**
 * The row factories of the drawer, by the screen path (a screen's title) their items open: a
 * registered screen draws its own rows, every other item gets the standard row, and section
 * headers get the header row.
 */
class MenuItemViewHolderFactory : MenuAdapter {

    /**
     * This list is parallel to factories: factories[i] builds the rows of paths[i]. Entries are
     * only added or replaced here, so a view type already handed out keeps pointing at the same
     * slot.
     */
    private val paths = mutableListOf<String>()
    private val factories = mutableListOf<MenuViewHolderFactory>()

    /**
     * A second registration for the same path replaces the first.
     */
    @Synchronized
    fun register(path: String, factory: MenuViewHolderFactory) {
        val index = paths.indexOf(path)
        if (index >= 0) {
            // Replacing keeps the index, so the path's view type stays the same.
            factories[index] = factory
        } else {
            paths.add(path)
            factories.add(factory)
        }
    }

    @Synchronized
    override fun getItemViewType(entry: DrawerEntry): Int {
        // Every entry that is not a DrawerMenuItem, sections included, gets the header row.
        if (entry !is DrawerMenuItem) {
            return HEADER
        }
        val index = paths.indexOf(entry.nav.path)
        // Example: with "/a" registered and then "/b", an item opening "/b" has index 1 and view
        // type 3, while an unregistered path gets TAB (1).
        return if (index >= 0) index + FIRST_REGISTERED else TAB
    }

    @Synchronized
    override fun createViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A type of 2 or more maps back to its factory by subtracting FIRST_REGISTERED, so the
        // type must come from getItemViewType of this same instance.
        return when (viewType) {
            HEADER -> HeaderViewHolder(inflater.inflate(LayoutIds.row_menudrawer_header, parent, false))
            TAB -> TabViewHolder.CREATOR.createViewHolder(inflater, parent)
            else -> factories[viewType - FIRST_REGISTERED].createViewHolder(inflater, parent)
        }
    }

    /**
     * A section header: its title in the theme's header style.
     */
    private class HeaderViewHolder(itemView: View) : MenuViewHolder(itemView) {
        /**
         * This is null when the inflated layout has no view with that id, and bind then changes
         * nothing.
         */
        private val label: TextView? = itemView.findViewById(ViewIds.row_menudrawer_header)

        override fun getIconView(): ImageView? = null

        override fun getTitleView(): TextView? = label

        override fun bind(menuItem: DrawerEntry, theme: MenuTheme) {
            label?.apply {
                // Kotlin's uppercase() is locale-invariant, so the header text does not change
                // with the device language.
                text = if (theme.headerTextUppercase) menuItem.title.uppercase() else menuItem.title
                setTextColor(theme.headerTextColor)
                // headerTextSize is applied as pixels, and no density scaling happens here.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.headerTextSize)
            }
        }
    }

    private companion object {
        /**
         * The fixed types sit below FIRST_REGISTERED, so they never collide with a registered
         * index.
         */
        const val HEADER = 0
        const val TAB = 1
        const val FIRST_REGISTERED = 2
    }
}
