/*
 * Describes a side-menu navigation click as an analytics event by flattening the clicked drawer
 * item into a property map of link, title, query params, options and id.
 */
package app.navigation.analytics

import app.analytics.usecase.AnalyticsEvent
import app.drawer.model.DrawerMenuItem

class NavigationClickEvent(
    drawerMenuItem: DrawerMenuItem
) : AnalyticsEvent {

    override val name: String = "side_menu_navigation_click.v1"

    override val properties: Map<String, Any?>

    init {
        val query = drawerMenuItem.query
        val options = drawerMenuItem.options

        // Copies the JSON options into a map in the order that keys() yields them. Empty options
        // give null rather than an empty map: {"tab":2} becomes {tab=2}, while {} becomes null.
        val linkedHashMap = options
            .takeIf { it.length() != 0 }
            ?.let { jsonObject ->
                jsonObject
                    .keys()
                    .asSequence()
                    .associateWithTo(linkedMapOf()) { key ->
                        jsonObject.get(key)
                    }
            }

        // A null or empty query is reported as null under "params".
        properties = mapOf(
            "link" to drawerMenuItem.nav.toUrl(true),
            "title" to drawerMenuItem.title,
            "params" to query.takeIf { !it.isNullOrEmpty() },
            "options" to linkedHashMap,
            "menuItemId" to drawerMenuItem.id
        )
    }
}
