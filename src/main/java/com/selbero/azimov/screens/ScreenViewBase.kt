/*
 * Base screen view holding one parameter map seeded with the embedded flag; category and title
 * come from the Nav.
 */
package com.selbero.azimov.screens

import android.app.Activity
import app.analytics.usecase.ScreenView
import com.selbero.azimov.favorite2.Nav
import java.lang.ref.WeakReference

abstract class ScreenViewBase(private val nav: Nav, embedded: Boolean, weakActivity: WeakReference<Activity>): ScreenView {
    protected val params: MutableMap<String, Any> = LinkedHashMap()

    /**
     * This runs at construction, so "embedded" is the first key in the map's insertion order.
     */
    init {
        params["embedded"] = embedded
    }

    override fun getCategory(): String {
        return nav.toUrl(false)
    }

    override fun getTitle(): String? {
        return nav.titleOrDefault
    }
}
