/*
 * Describes favoriting or unfavoriting a DataObject as an analytics event with a fixed name. The
 * properties are rebuilt on every read from the object's current values. favoriteType is always
 * "favorite", and value records the toggle as 1 for favorite and 0 for unfavorite.
 */
package com.selbero.azimov.favorite2

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType

/**
 * Analytics event for favoriting or unfavoriting an object.
 */
class FavoriteToggleEvent(
    private val dataObject: DataObject,
    private val favorite: Boolean
) : AnalyticsEvent {

    companion object

    private val eventName = "favorite_toggle.v1"

    override val properties: Map<String, Any>
        get() {
            return mapOf(
                "favoriteType"      to "favorite",
                "objectType"        to dataObject.canonicalType(),
                "objectSubType"     to dataObject.getDetailsDisplayType(),
                "objectId"          to dataObject.serialValue,
                "title"             to dataObject.name(),
                "value"             to if (favorite) 1 else 0,
            )
        }

    override val name: String
        get() = eventName
}
