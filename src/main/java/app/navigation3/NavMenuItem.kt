/*
 * Immutable menu entry pairing display text and an icon with a target Uri.
 */
package app.navigation3

import android.net.Uri

data class NavMenuItem(
     val id :Int,
     val icon :String,
     val title :String,
     val uri :Uri,
     val options :String,
     val index :Int
)
