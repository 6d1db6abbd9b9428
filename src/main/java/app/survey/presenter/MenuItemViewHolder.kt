package app.survey.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.drawer.holder.MenuViewHolder
import app.drawer.holder.bindClickListener
import app.drawer.holder.bindTitle
import app.drawer.holder.setIcon
import app.drawer.model.DrawerEntry
import app.drawer.model.DrawerMenuItem
import app.info.AppInfoProvider
import app.info.ProductBase
import app.navmenu.MenuTheme
import app.proxy.ViewIds
import org.json.JSONObject

internal class MenuItemViewHolder(
    itemView: View, private val product: ProductBase
) : MenuViewHolder(itemView) {
    /**
     * Both views are looked up once at construction, so the layout must contain these ids or the
     * cast fails.
     */
    private val icon = itemView.findViewById<View>(ViewIds.menudrawer_tab_icon) as ImageView;
    private val label = itemView.findViewById<View>(ViewIds.row_menudrawer_tab_name) as TextView;

    override fun getIconView(): ImageView {
        return icon
    }

    override fun getTitleView(): TextView {
        return label
    }

    /**
     * Entries that are not DrawerMenuItem are left unbound.
     */
    override fun bind(menuItem: DrawerEntry, theme: MenuTheme) {
        if (menuItem is DrawerMenuItem) {
            this.bindClickListener(menuItem)
            this.bindTitle(menuItem.title, theme)
            this.setIcon(menuItem.icon)

            // Fill in a default navigation target when none is set
            if (menuItem.nav.getParamOrEmpty("obj_types") == "" && menuItem.nav.getParamOrEmpty("id") == "") {
                // The component is looked up only when a default is needed.
                val appInfoProvider: AppInfoProvider = product.getComponent(AppInfoProvider::class.java)
                val params = JSONObject()
                params.put("obj_types", "event")
                // The target id is the current event code from AppInfoProvider, paired with object
                // type "event".
                params.put("id", appInfoProvider.getInfo().eventCode);
                // The two params are merged into the menu item's nav, and the change persists after
                // binding.
                menuItem.nav.mergeParams(params);
            }
        }
    }
}
