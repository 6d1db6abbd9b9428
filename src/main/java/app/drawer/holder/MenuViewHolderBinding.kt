/*
 * Extension helpers that any MenuViewHolder subclass calls from bind to set the click, title and
 * icon through its getters.
 */
package app.drawer.holder

import android.util.TypedValue
import app.drawer.model.DrawerMenuItem
import app.navmenu.MenuTheme
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.model.ThemeManager

/**
 * A click on the row dispatches the item's nav, which the main activity opens.
 */
fun MenuViewHolder.bindClickListener(menuItem: DrawerMenuItem) {
    // The item is stored as the row's tag, so code holding only the view can read it back.
    itemView.tag = menuItem
    itemView.setOnClickListener { ReplaceInfoUtil.dispatch(menuItem.nav) }
}

/**
 * Sets the title with the theme's colour, size and case.
 */
fun MenuViewHolder.bindTitle(title: String, theme: MenuTheme) {
    getTitleView()?.apply {
        text = if (theme.textUppercase) title.uppercase() else title
        setTextColor(theme.textColor)
        // COMPLEX_UNIT_PX makes theme.textSize a pixel size, not scaled sp, and uppercase() uses
        // Kotlin's locale-independent rules.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.textSize)
    }
}

/**
 * Shows the drawable of the given name, or hides the icon when there is none.
 */
fun MenuViewHolder.setIcon(icon: String?) {
    val view = getIconView() ?: return
    val drawable = if (icon.isNullOrEmpty()) null else ThemeManager.DrawableBuilder.fromName(icon).build()
    view.setImageDrawable(drawable)
    // The icon is hidden with GONE when the name is empty or the builder yields no drawable, so it
    // takes no space in the row.
    view.visibility = if (drawable == null) android.view.View.GONE else android.view.View.VISIBLE
}
