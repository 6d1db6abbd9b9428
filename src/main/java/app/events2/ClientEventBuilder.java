/*
 * Turns place, geofence and beacon visit events into ClientEvent records and hands them to the
 * shared sender. Each record has a type name, latitude and longitude as strings, and a map of
 * attribute names to string values. Communications become records the same way but are returned to
 * the caller instead of sent. Attribute keys are the names of V2_EVENTS and CONTENT enum
 * constants. The location source is read only when a communication record is built, for the
 * position at that moment.
 */
package app.events2;

import com.gimbal.internal.communication.InternalCommunication;
import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.places.InternalPlace;
import com.gimbal.proximity.core.bluetooth.BeaconTypeDetector;
import com.gimbal.proximity.impl.InternalBeaconFenceVisit;
import com.qsl.faar.protocol.PlaceEventType;
import com.qsl.faar.protocol.UserContextEventType;
import com.qsl.faar.protocol.analytics.AttributeType;
import com.qsl.faar.protocol.analytics.ClientEvent;
import com.qsl.faar.protocol.analytics.EventType;

import analytics.upload.EventSink;
import app.common.ClassLoaderInit;
import location.source.LocationResult;
import location.source.LocationSource;
import app.places.engine.core.fences.geo.platform.GeofenceEvent;

import java.util.HashMap;
import java.util.Map;

public class ClientEventBuilder {

	public EventSink sender;
	private LocationSource locationSource;

	static {
		// Runs once when the class is loaded, before any instance exists, passing the class's full
		// name.
		ClassLoaderInit.init(ClientEventBuilder.class.getName());
	}

	public ClientEventBuilder(EventSink sender, LocationSource locationSource) {
		this.sender = sender;
		this.locationSource = locationSource;
	}

	public final void onPlaceEvent(InternalPlaceEvent event) {
		ClientEvent placeEvent;
		// The domain picks the event type: null gives PLACE and anything else gives the other
		// place type. buildPlaceEvent adds a DOMAIN attribute under the same test, so the type and
		// the attribute always agree.
		if (event.getInternalPlace().getDomain() == null) {
			placeEvent = buildPlaceEvent(event, EventType.V2_EVENTS.PLACE.name());
		} else {
			placeEvent = buildPlaceEvent(event, EventType.V2_EVENTS.GIMBAL_PLACE.name());
		}
		this.sender.send(placeEvent);
	}

	private static ClientEvent buildPlaceEvent(InternalPlaceEvent event, String type) {
		ClientEvent placeEvent = new ClientEvent();
		placeEvent.setType(type);
		placeEvent.setLatitude(String.valueOf(event.getLatitude()));
		placeEvent.setLongitude(String.valueOf(event.getLongitude()));
		Map<String, String> placeAttributes = new HashMap<String, String>();
		placeAttributes.put(AttributeType.V2_EVENTS.EVENT_TYPE.name(), event.getEventTypeAsString());
		placeAttributes.put(AttributeType.V2_EVENTS.FENCE_TYPE.name(), event.getFenceTypeAsString());
		placeAttributes.put(AttributeType.V2_EVENTS.FENCE_ID.name(), event.getFenceId());
		placeAttributes.put(AttributeType.V2_EVENTS.PLACE_ID.name(), event.getPlaceUuid());
		placeAttributes.put(AttributeType.V2_EVENTS.PLACE_NAME.name(), event.getInternalPlace().getName());
		placeAttributes.put(AttributeType.V2_EVENTS.AT_TIME.name(), String.valueOf(event.getArrivalTimeMillis()));
		// AT_TIME is always present, and LEFT_TIME is added only for a departure. An arrival
		// record therefore carries one timestamp and a departure record carries two.
		if (InternalPlaceEvent.InternalPlaceEventType.DEPART_EVENT == event.getEventType()) {
			placeAttributes.put(AttributeType.V2_EVENTS.LEFT_TIME.name(), String.valueOf(event.getDepartureTimeMillis()));
		}
		placeAttributes.put(AttributeType.V2_EVENTS.VISIT_ID.name(), event.getInternalPlace().getVisitID());
		if (event.getInternalPlace().getDomain() != null) {
			placeAttributes.put(AttributeType.V2_EVENTS.DOMAIN.name(), event.getInternalPlace().getDomain());
		}
		placeEvent.setAttributes(placeAttributes);
		return placeEvent;
	}

	public final void onGeofenceEvent(GeofenceEvent event, InternalPlace internalPlace) {
		ClientEvent geofenceEvent = new ClientEvent();
		geofenceEvent.setType(EventType.V2_EVENTS.GEOFENCE.name());
		geofenceEvent.setLatitude(String.valueOf(event.latitude));
		geofenceEvent.setLongitude(String.valueOf(event.longitude));
		Map<String, String> geofenceAttributes = new HashMap<String, String>();
		// ENTER maps to "AT" and EXIT to "LEFT"; any other transition stores a null event type,
		// which HashMap accepts.
		geofenceAttributes.put(AttributeType.V2_EVENTS.EVENT_TYPE.name(), event.transition == GeofenceEvent.Transition.ENTER ? "AT" : event.transition == GeofenceEvent.Transition.EXIT ? "LEFT" : null);
		geofenceAttributes.put(AttributeType.V2_EVENTS.FENCE_ID.name(), event.fenceId);
		// Unlike place events, the place id here comes from the geofence event. The name and visit
		// id come from the passed place, which is dereferenced, so a null place throws
		// NullPointerException.
		geofenceAttributes.put(AttributeType.V2_EVENTS.PLACE_ID.name(), event.placeId);
		geofenceAttributes.put(AttributeType.V2_EVENTS.PLACE_NAME.name(), internalPlace.getName());
		// The single event time goes to AT_TIME on ENTER or to LEFT_TIME on EXIT. A transition
		// that is neither records no time at all.
		if (GeofenceEvent.Transition.ENTER == event.transition) {
			geofenceAttributes.put(AttributeType.V2_EVENTS.AT_TIME.name(), String.valueOf(event.time));
		}
		if (GeofenceEvent.Transition.EXIT == event.transition) {
			geofenceAttributes.put(AttributeType.V2_EVENTS.LEFT_TIME.name(), String.valueOf(event.time));
		}
		geofenceAttributes.put(AttributeType.V2_EVENTS.VISIT_ID.name(), internalPlace.getVisitID());
		geofenceEvent.setAttributes(geofenceAttributes);
		sender.send(geofenceEvent);
	}

	public final void onBeaconVisit(InternalBeaconFenceVisit visit, InternalPlace internalPlace) {
		ClientEvent beaconEvent = new ClientEvent();
		beaconEvent.setType(EventType.V2_EVENTS.BEACON.name());
		beaconEvent.setLatitude(String.valueOf(visit.getLatitude()));
		beaconEvent.setLongitude(String.valueOf(visit.getLongitude()));
		Map<String, String> beaconAttributes = new HashMap<String, String>();
		beaconAttributes.put(AttributeType.V2_EVENTS.BEACON_TYPE.name(), BeaconTypeDetector.BeaconType.GIMBAL.name());
		String atStr = String.valueOf(visit.getArrivalDate());
		beaconAttributes.put(AttributeType.V2_EVENTS.AT_TIME.name(), atStr);
		String eventType;
		// A null departure date marks a visit still in progress, reported as AT with the arrival
		// signal strength. A departed visit is reported as LEFT with its departure time. AT_TIME
		// is set in both cases.
		if (visit.getDepartureDate() == null) {
			eventType = PlaceEventType.AT.name();
			beaconAttributes.put(AttributeType.V2_EVENTS.AT_TIME.name(), atStr);
			beaconAttributes.put(AttributeType.V2_EVENTS.BEACON_ACTUAL_RSSI.name(), String.valueOf(visit.getArrivalRSSI()));
		} else {
			eventType = PlaceEventType.LEFT.name();
			String leftStr = String.valueOf(visit.getDepartureDate());
			beaconAttributes.put(AttributeType.V2_EVENTS.LEFT_TIME.name(), leftStr);
		}
		beaconAttributes.put(AttributeType.V2_EVENTS.EVENT_TYPE.name(), eventType);
		// FENCE_ID holds the transmitter identifier, and the visit id comes from the visit rather
		// than from the place.
		beaconAttributes.put(AttributeType.V2_EVENTS.FENCE_ID.name(), visit.getTransmitterIdentifier());
		beaconAttributes.put(AttributeType.V2_EVENTS.PLACE_ID.name(), internalPlace.getUuid());
		beaconAttributes.put(AttributeType.V2_EVENTS.PLACE_NAME.name(), internalPlace.getName());
		beaconAttributes.put(AttributeType.V2_EVENTS.VISIT_ID.name(), visit.getVisitId());
		beaconEvent.setAttributes(beaconAttributes);
		sender.send(beaconEvent);
	}

	/**
	 * Builds the record but does not send it, so the caller must pass the result to the sender.
	 * The position comes from the location source at call time; latitude and longitude are left
	 * unset when the source returns null.
	 */
	public final ClientEvent buildCommunicationEvent(InternalCommunication communication, String eventType) {
		LocationResult currentLocation = locationSource.getLocation();
		ClientEvent communicationEvent = new ClientEvent();
		communicationEvent.setType(eventType);
		if (currentLocation != null) {
			communicationEvent.setLatitude(String.valueOf(currentLocation.location.getLatitude()));
			communicationEvent.setLongitude(String.valueOf(currentLocation.location.getLongitude()));
		}
		Map<String, String> communicationAttributes = new HashMap<String, String>();
		UserContextEventType userContextEventType = toUserContextEventType(communication.getType());
		// A null or unmapped communication type falls back to PLACE. For example, TIME_TRIGGERED
		// gives TIME with only CONTENT_ID and TRIGGER_TYPE. A null type gives PLACE plus the
		// trigger id, place event type and visit id.
		if (userContextEventType == null) {
			userContextEventType = UserContextEventType.PLACE;
		}
		communicationAttributes.put(AttributeType.CONTENT.CONTENT_ID.name(), communication.getIdentifier());
		communicationAttributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), userContextEventType.name());
		if (userContextEventType == UserContextEventType.PLACE) {
			communicationAttributes.put(AttributeType.CONTENT.TRIGGER_ID.name(), communication.getTriggeringPlaceIdentifier());
			communicationAttributes.put(AttributeType.CONTENT.PLACE_EVENT_TYPE.name(), communication.getTriggeringPlaceEventType());
			communicationAttributes.put(AttributeType.V2_EVENTS.VISIT_ID.name(), communication.getVisitID());
		}
		communicationEvent.setAttributes(communicationAttributes);
		return communicationEvent;
	}

	public static UserContextEventType toUserContextEventType(InternalCommunication.CommunicationType communicationType) {
		// Switching on a null enum throws NullPointerException, so null is returned before the
		// switch.
		if (communicationType == null) {
			return null;
		}
		switch (communicationType) {
			case INSTANT_PUSH:
				return UserContextEventType.PUSH;
			case TIME_TRIGGERED:
				return UserContextEventType.TIME;
			// Entry and exit both map to PLACE, so the trigger type alone does not tell them
			// apart.
			case PLACE_ENTRY:
			case PLACE_EXIT:
				return UserContextEventType.PLACE;
			// Any other type returns null, which buildCommunicationEvent treats as PLACE.
			default:
				return null;
		}
	}
}
