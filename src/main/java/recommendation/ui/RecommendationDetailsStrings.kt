/*
 * Supplies the details view's icon and default phrase. Neither method reads the recommendation
 * passed in, so every item gets the same themed drawable and the same settings string.
 */
package recommendation.ui

import android.graphics.drawable.Drawable
import com.platform.library.feature.recommendations.R
import app.recommendation.RecommendationDTO
import com.selbero.azimov.Settings2
import com.selbero.azimov.model.ThemeManager

class RecommendationDetailsStrings : RecommendationDetailsStringsSource {

    override fun getRecommendationIcon(recommendation: RecommendationDTO): Drawable {
        // A new drawable is built on each call from the same resource.
        return ThemeManager.DrawableBuilder.fromResource(R.drawable.recommendation_icon_image).build()
    }

    override fun getDefaultPhrase(recommendation: RecommendationDTO): String {
        // Returns the settings value if present, otherwise the bundled string resource.
        return Settings2.getStringOrResource(
            "SEMANTICS_recommendation_details_display_default_phrase",
            R.string.SEMANTICS_recommendation_details_display_default_phrase
        )
    }
}
