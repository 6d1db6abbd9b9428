/*
 * Names the navigation_roles table and its selected columns. Each index constant is that column's
 * position in columns, so reordering the array means updating the indexes.
 */
package app.navigation2

object NavigationRoleTable {

    val tableName = "navigation_roles"

    private val COLUMN_ID: String = "id"
    private val COLUMN_NAVIGATION_ID: String = "navigation_id"
    private val COLUMN_ROLE_ID: String = "role_id"

    val columns = arrayOf(
        COLUMN_ID,
        COLUMN_NAVIGATION_ID,
        COLUMN_ROLE_ID
    )

    val idIndex = 0
    val navigationIdIndex = 1
    val roleIdIndex = 2
}
