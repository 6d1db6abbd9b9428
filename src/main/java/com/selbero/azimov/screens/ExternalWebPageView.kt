/*
 * Reports a non-embedded external web page screen, adding the Nav's target URL to the shared
 * parameters.
 */
package com.selbero.azimov.screens

import android.app.Activity
import com.selbero.azimov.favorite2.Nav
import java.lang.ref.WeakReference

class ExternalWebPageView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenViewBase(nav, embedded = false, weakActivity) {
    /**
     * Each call overwrites "url" in the same map.
     */
    override fun getProperties(): MutableMap<String, Any> {
        params["url"] = nav.targetUrl
        return params
    }

    override fun getActivity(): WeakReference<Activity> {
        return weakActivity
    }

    override fun getName(): String {
        return "external web page"
    }
}
