/*
 * Describes an event detail screen to analytics from the item its Nav resolves to. The screen name
 * is derived from the item's detail display type, and the properties carry its identifiers,
 * subtype and name.
 */
package com.selbero.azimov.screens

import android.app.Activity
import app.analytics.usecase.ScreenView
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType
import java.lang.ref.WeakReference

class EventDetailView(
    val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {
    /**
     * The lazy delegate resolves the item on the first use of dataObject and reuses it afterwards,
     * so getName and getProperties see the same object.
     */
    private val dataObjectLazy = lazy { nav.resolveItem() }
    private val dataObject: DataObject
        get() = dataObjectLazy.value

    private fun buildEventName(): String {
        return buildString {
            // Use the part of the detail display type after the first "_" (or the canonical type) and append details as the screen name
            val eventType = dataObject.getDetailsDisplayType()
            // For "et_keynote_talk", the first "_" is at index 2, which leaves "keynote_talk";
            // that becomes "keynote talk details". Types without the prefix fall back to the
            // canonical type.
            if(eventType.startsWith("et_")) {
                val simpleName = eventType.substring(eventType.indexOf("_") + 1)
                append(simpleName.replace("_", " "))
            } else {
                append(dataObject.canonicalType())
            }
            append(" details")
        }
    }

    override fun getProperties(): MutableMap<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            put("objectId", dataObject.serialValue)
            put("externalId", dataObject.originalSerial)
            put("objectSubType", dataObject.getDetailsDisplayType())
            put("objectName", dataObject.name())
        }
    }

    override fun getCategory(): String {
        return nav.toUrl(false)
    }

    override fun getActivity(): WeakReference<Activity> {
        return weakActivity
    }

    override fun getTitle(): String? {
        return nav.titleOrDefault
    }

    override fun getName(): String {
        return buildEventName()
    }
}
