/*
 * One navigation link, grouped under a section by sectionId; itemId simply returns id.
 */
package app.navigation2

import android.net.Uri

data class NavigationItem(
    val id: Int,
    val sectionId: Int,
    val icon: String,
    val title: String,
    val linkUri: Uri,
    val options: String = ""
) {
    val itemId: Int get() = id
}
