/*
 * A navigation section with a title and a pinned flag that defaults to false.
 */
package app.navigation2

data class NavigationSection(
    val id: Int,
    val title: String,
    val pinned: Boolean = false
)
