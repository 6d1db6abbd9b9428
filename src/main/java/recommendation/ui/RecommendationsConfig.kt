/*
 * Contract for recommendation cell options: the subtypes that get thumbnails or rating buttons,
 * which cell parts show, and the rating icon.
 */
package recommendation.ui

import android.graphics.drawable.Drawable

interface RecommendationsConfig {

    val thumbnailSubtypes: List<String>

    val isShowVenueEnabled: Boolean
    val isShowPhraseEnabled: Boolean
    val isShowTimeEnabled: Boolean
    val isShowFavoriteEnabled: Boolean

    val ratingIcon: Drawable
    val ratingButtonSubtypes: List<String>
}
