/*
 * Reads the recommendation cell display settings: theme flags for which cell parts show, JSON
 * arrays naming the subtypes that get rating buttons or thumbnails, and the rating icon. Every
 * getter reads settings again on each access, so no value is cached.
 */
package recommendation.ui

import android.graphics.drawable.Drawable
import com.platform.library.feature.recommendations.R
import com.selbero.azimov.Settings2
import com.selbero.azimov.model.ThemeManager

class MatchesConfig : RecommendationsConfig {

    override val ratingButtonSubtypes: List<String>
        get() {
            val array = Settings2.getJsonArrayWithDefault(
                "CONFIG_recommendation_rating_show_button_for_subtypes", "[]"
            )
            // Each array position becomes a string through optString; if the setting is unset, the
            // default "[]" gives an empty list.
            return (0 until array.length()).map { i -> array.optString(i) }
        }

    override val isShowFavoriteEnabled: Boolean
        get() = ThemeManager.getFlag("matches_cell_show_favorite", true)

    override val isShowTimeEnabled: Boolean
        get() = ThemeManager.getFlag("matches_cell_show_time", true)

    override val isShowPhraseEnabled: Boolean
        get() = ThemeManager.getFlag("matches_cell_show_phrase", true)

    /**
     * Venue defaults to hidden, unlike the other three cell flags, which default to shown.
     */
    override val isShowVenueEnabled: Boolean
        get() = ThemeManager.getFlag("matches_cell_show_venue", false)

    override val thumbnailSubtypes: List<String>
        get() {

            val array = Settings2.getJsonArrayWithDefault(
                "CONFIG_recommendation_cell_show_thumbnail_for_et_subtypes", "[]"
            )
            return (0 until array.length()).map { array.optString(it) }
        }

    override val ratingIcon: Drawable
        get() {
            return ThemeManager.DrawableBuilder.fromResource(R.drawable.recommendation_rating_icon).build()
        }
}
