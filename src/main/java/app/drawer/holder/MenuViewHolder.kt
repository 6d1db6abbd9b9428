/*
 * Defines the drawer row contract. MenuAdapter picks a view type for each entry and builds the
 * holder for it, each holder binds an entry with the theme, and the binding helpers reach the
 * holder's views through its two getters.
 */
package app.drawer.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.drawer.model.DrawerEntry
import app.navmenu.MenuTheme

/**
 * A row of the drawer menu; subclasses bind an entry with the menu's theme.
 */
abstract class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable, so a layout without an icon or title view still works; the helpers skip whatever
     * is missing.
     */
    abstract fun getIconView(): ImageView?

    abstract fun getTitleView(): TextView?

    abstract fun bind(menuItem: DrawerEntry, theme: MenuTheme)

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun unbind() {
    }
}

/**
 * Builds the view holder of a drawer row.
 */
interface MenuViewHolderFactory {
    fun createViewHolder(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup?): MenuViewHolder
}

/**
 * Builds the rows of the drawer list: one view type per row factory.
 */
interface MenuAdapter {
    fun createViewHolder(parent: android.view.ViewGroup, viewType: Int): MenuViewHolder

    fun getItemViewType(entry: DrawerEntry): Int
}
