/*
 * Contract giving an icon and a default phrase for a given recommendation.
 */
package recommendation.ui

import android.graphics.drawable.Drawable
import app.recommendation.RecommendationDTO

interface RecommendationDetailsStringsSource {

    fun getRecommendationIcon(recommendation: RecommendationDTO): Drawable
    fun getDefaultPhrase(recommendation: RecommendationDTO): String
}
