/*
 * Maps navigation rows to drawer model objects. Sections become a DrawerSection with id and title.
 * Items become a DrawerMenuItem that carries a Nav built from the item's uri, that uri's query,
 * and the item's options parsed as JSON.
 */
package com.pritelor.core.navigation.view.item

import app.drawer.model.DrawerEntry
import app.drawer.model.DrawerMenuItem
import app.drawer.model.DrawerSection
import app.navigation3.NavMenuItem
import app.navigation3.NavMenuSection
import com.selbero.azimov.favorite2.Nav
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the rows of the navigation tables into drawer entries.
 */
class MenuItemViewFactory {

    fun createSection(section: NavMenuSection): DrawerEntry = DrawerSection(section.id, section.title)

    /**
     * Options that are not a JSON object count as none.
     */
    fun toMenuItem(item: NavMenuItem): DrawerEntry {
        // Blank text never reaches the parser. A string such as "[1]" or "abc" makes JSONObject
        // throw JSONException, and the item is still built, with an empty object.
        val options = try {
            if (item.options.isBlank()) JSONObject() else JSONObject(item.options)
        } catch (e: JSONException) {
            JSONObject()
        }
        return DrawerMenuItem(item.id, item.title, item.icon, Nav(item.uri), item.uri.query, options)
    }
}
