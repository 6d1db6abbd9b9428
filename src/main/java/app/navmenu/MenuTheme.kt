/*
 * Reads the nav menu styling from ThemeManager once, at construction, into read-only properties:
 * text colour, size and an uppercase flag for items and for headers, plus an optional divider
 * drawable. One instance is shared by both menu adapters and handed to every view holder when it
 * binds.
 */
package app.navmenu

import android.content.Context
import android.graphics.drawable.Drawable
import com.selbero.azimov.ColorResources
import com.selbero.azimov.DimensionResourceIds
import com.selbero.azimov.IntResourceIds
import com.selbero.azimov.model.ThemeManager

/**
 * Theming information holder class for the nav menu
 */
class MenuTheme(context: Context) {

    val textColor = ThemeManager.getColor(context, ColorResources.menudrawer_textColor)
    val textSize = ThemeManager.getDimension2(
        "menudrawer_textSize",
        DimensionResourceIds.menudrawer_textSize
    )

    /**
     * Uppercasing is on only when the integer resource is exactly 1; 0 or any other value leaves
     * the text as it is.
     */
    val textUppercase = ThemeManager.getIntegerResource(
        "menudrawer_textUppercase",
        IntResourceIds.menudrawer_textUppercase,
    ) == 1

    val headerTextColor =
        ThemeManager.getColor(context, ColorResources.menudrawer_header_textColor)

    val headerTextSize = ThemeManager.getDimension2(
        "menudrawer_header_textSize",
        DimensionResourceIds.menudrawer_header_textSize
    )

    val headerTextUppercase = ThemeManager.getIntegerResource(
        "menudrawer_header_textUppercase",
        IntResourceIds.menudrawer_header_textUppercase,
    ) == 1

    /**
     * May be null, and NavMenuView adds divider decorations only when a drawable was built.
     */
    val divider: Drawable? = ThemeManager.DrawableBuilder.create(context)
        .apply { withResource(ColorResources.menudrawer_divider) }
        .build()
}
