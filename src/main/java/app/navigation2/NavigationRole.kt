package app.navigation2

/**
 * Links a navigation item id to a role id under its own row id.
 */
data class NavigationRole(val id: Int, val navigationItemId: Int, val roleId: Int)
