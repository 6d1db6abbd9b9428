/*
 * Supplies analytics screen-view data for a recommendations navigation target. The name is derived
 * from the nav's sub_type or obj_types parameters, and the category is the nav URL. The title
 * comes from the nav, and the activity is passed through as given. Properties are always empty.
 */
package app.recommend.nav

import android.app.Activity
import app.analytics.usecase.ScreenView
import com.selbero.azimov.favorite2.Nav
import java.lang.ref.WeakReference

/**
 * Analytics screen view for a recommendations navigation target.
 */
class NavRecommendationTarget(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {

    /**
     * Example: sub_type "et_featured_talks" yields "featured talks recommendations".
     */
    private fun buildRecommendationName(): String {
        return StringBuilder().apply {
            val subType = nav.getParamOrEmpty("sub_type")
            // "et_" subtypes: the text after the first underscore, with underscores as spaces
            if (subType.isNotEmpty() && subType.startsWith("et_")) {
                append(subType.substring(subType.indexOf("_") + 1).replace("_", " "))
            } else {
                // Known obj_types codes are replaced by a word; any other value, for example "x",
                // is used as-is, giving "x recommendations".
                append(nav.getParamOrEmpty("obj_types").let {
                    when (it) {
                        "et" -> "entity "
                        "e" -> "session "
                        "a" -> "attendee "
                        else -> nav.getParamOrEmpty("obj_types")
                    }
                })
            }
            append(" recommendations")
        }.toString()
    }

    override fun getProperties(): Map<String, Any> {
        // A new empty map is returned on every call.
        return mutableMapOf()
    }

    override fun getCategory(): String {
        return nav.toUrl(false)
    }

    override fun getActivity(): WeakReference<Activity>? {
        return weakActivity
    }

    override fun getName(): String {
        return buildRecommendationName()
    }

    override fun getTitle(): String {
        return nav.titleOrDefault
    }
}
