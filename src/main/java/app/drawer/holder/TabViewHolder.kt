/*
 * The default drawer row. It looks up its icon and title views once, binds menu items through the
 * shared helpers, and its Factory inflates the row layout for the adapter.
 */
package app.drawer.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.drawer.model.DrawerEntry
import app.drawer.model.DrawerMenuItem
import app.navmenu.MenuTheme
import app.proxy.ViewIds
import com.selbero.azimov.LayoutIds

/**
 * The standard drawer row: an icon and a title; a click opens the item's screen.
 */
open class TabViewHolder(itemView: View) : MenuViewHolder(itemView) {

    /**
     * Looked up once when the holder is built, and null when the layout lacks the id.
     */
    private val icon: ImageView? = itemView.findViewById(ViewIds.menudrawer_tab_icon)
    private val label: TextView? = itemView.findViewById(ViewIds.row_menudrawer_tab_name)

    override fun getIconView(): ImageView? = icon

    override fun getTitleView(): TextView? = label

    override fun bind(menuItem: DrawerEntry, theme: MenuTheme) {
        // Only DrawerMenuItem entries are bound; others, such as DrawerSection, leave the row's
        // views as they were.
        if (menuItem is DrawerMenuItem) {
            bindClickListener(menuItem)
            bindTitle(menuItem.title, theme)
            setIcon(menuItem.icon)
        }
    }

    /**
     * Inflates the standard row.
     */
    open class Factory : MenuViewHolderFactory {
        /**
         * attachToRoot is false because RecyclerView adds the row itself; the parent still
         * supplies the layout params.
         */
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?): MenuViewHolder =
            TabViewHolder(inflater.inflate(LayoutIds.row_menudrawer, parent, false))
    }

    companion object {
        /**
         * JvmField exposes CREATOR to Java callers as a static field.
         */
        @JvmField
        val CREATOR = Factory()
    }
}
