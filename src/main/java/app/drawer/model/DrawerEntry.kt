package app.drawer.model

/**
 * One row of the drawer menu: a section header or a menu item.
 */
abstract class DrawerEntry(val title: String)

/**
 * A section header of the drawer menu.
 */
class DrawerSection(val id: Int, title: String) : DrawerEntry(title)
