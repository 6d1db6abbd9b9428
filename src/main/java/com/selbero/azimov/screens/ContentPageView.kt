/*
 * Reports a content page screen, adding the page's name and serial value to the shared parameter
 * map.
 */
package com.selbero.azimov.screens

import android.app.Activity
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.model.PageObject
import java.lang.ref.WeakReference

class ContentPageView(
    nav: Nav,
    private val htmlPage: PageObject,
    private val weakActivity: WeakReference<Activity>
) : ScreenViewBase(nav, embedded = false, weakActivity) {
    /**
     * Repeated calls overwrite "title" and "objectId" in the same map, which also carries
     * "embedded" set to false by the base class.
     */
    override fun getProperties(): MutableMap<String, Any> {
        params["title"] = htmlPage.name()
        params["objectId"] = htmlPage.serialValue
        return params
    }

    override fun getActivity(): WeakReference<Activity> {
        return weakActivity
    }

    override fun getName(): String {
        return "content page"
    }
}
