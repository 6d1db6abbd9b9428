/*
 * Describes the user favorites screen to analytics, using the Nav for category and title and a
 * fixed name.
 */
package com.selbero.azimov.screens

import android.app.Activity
import app.analytics.usecase.ScreenView
import com.selbero.azimov.favorite2.Nav
import java.lang.ref.WeakReference

class UserFavoritesView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {
    override fun getCategory(): String {
        return nav.toUrl(false)
    }

    override fun getProperties(): MutableMap<String, Any> {
        return LinkedHashMap()
    }

    /**
     * The activity is held weakly, so this view does not keep it alive.
     */
    override fun getActivity(): WeakReference<Activity> {
        return weakActivity
    }

    override fun getTitle(): String? {
        return nav.titleOrDefault
    }

    override fun getName(): String {
        return "user favorites"
    }
}
