/*
 * This second form of the favorite toggle event records the toggle as the text "favorite" or
 * "unfavorite". It also adds originalSerial and a type label taken from the object's display sub
 * type. The properties are rebuilt on every read.
 */
package com.selbero.azimov.favorite2

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType

/**
 * Analytics event for favoriting or unfavoriting an object.
 */
class FavoriteToggleV2Event(
    private val dataObject: DataObject,
    private val favorite: Boolean
) : AnalyticsEvent {

    companion object

    private val eventName = "favorite_toggle.v2"


    /**
     * Example: for "et_speaker_session", the first underscore is the one in "et_", so
     * "speaker_session" becomes "speaker session". Any sub type without the prefix falls back to
     * canonicalType().
     */
    private fun buildEventName(): String {
        val eventNameBuilder = StringBuilder()

        val subType = dataObject.getDetailsDisplayType()

        // If the sub type starts with et_, use the part after the first _ with the remaining _ replaced by spaces.
        if (subType.startsWith("et_")) {
            eventNameBuilder.append(subType.substring(subType.indexOf("_") + 1).replace("_", " "))
        } else {
            eventNameBuilder.append(dataObject.canonicalType())
        }

        return eventNameBuilder.toString()
    }


    override val properties: Map<String, Any>
        get() {
            return mapOf(
                "title"             to dataObject.name(),
                "type"              to buildEventName(),
                "action_value"      to if (favorite) "favorite" else "unfavorite",
                "originalSerial"    to dataObject.originalSerial,
                "objectId"          to dataObject.serialValue,
                "objectSubType"     to dataObject.getDetailsDisplayType(),
            )
        }

    override val name: String
        get() = eventName
}
