/*
 * Names the navigation_section table. Only serial, name and pinned are selected, and the index
 * constants give their positions in columns; device and sortOrderColumn are used only for
 * filtering and ordering.
 */
package app.navigation2

object NavigationSectionTable {

    val tableName: String = "navigation_section"

    private val COLUMN_SERIAL = "serial"
    private val COLUMN_NAME = "name"
    val columnDevice = "device"
    val sortOrderColumn = "sort_order"
    private val COLUMN_PINNED = "pinned"

    val columns = arrayOf(COLUMN_SERIAL, COLUMN_NAME, COLUMN_PINNED)

    val idIndex = 0
    val nameIndex = 1
    val pinnedIndex = 2
}
