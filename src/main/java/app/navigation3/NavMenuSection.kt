/*
 * Immutable menu section record with a numeric id, a title and a pinned flag.
 */
package app.navigation3

data class NavMenuSection(
         val id:Int,
         val title : String,
         val pinned: Boolean
    )
