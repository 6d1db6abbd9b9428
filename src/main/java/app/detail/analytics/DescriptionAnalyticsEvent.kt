/*
 * Describes an analytics event for a description being expanded or collapsed, where the flag picks
 * the event name and the properties are copied from the data object on each read.
 */
package app.detail.analytics

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.DataObject

/**
 * Represents an analytics event that is
 * sent when a user expands or collapses
 * a description
 */
class DescriptionAnalyticsEvent(
    private val expanded: Boolean,
    private val dataObject: DataObject
): AnalyticsEvent {

    /**
     * {@inheritDoc}
     */
    override val name: String
        get() {
            // True gives the expand name and false the collapse name.
            return if (expanded) {
                "description_expand.v1"
            } else {
                "description_collapse.v1"
            }
        }

    /**
     * {@inheritDoc}
     */
    override val properties: Map<String, Any?> get() {
        // Built anew on every read, so it reflects the data object's current values.
        return mapOf(
            "originalSerial" to dataObject.originalSerial,
            "objectType" to dataObject.type,
            "objectSubType" to dataObject.getDetailsDisplayType(),
            "objectId" to dataObject.serialValue,
            "objectName" to dataObject.name()
        )
    }
}
