package app.drawer.model

import com.selbero.azimov.favorite2.Nav
import org.json.JSONObject

/**
 * A menu item of the drawer: the screen it opens, its icon name, its query string and its options.
 */
class DrawerMenuItem(
    val id: Int,
    title: String,
    val icon: String,
    val nav: Nav,
    val query: String?,
    val options: JSONObject
) : DrawerEntry(title)
