/*
 * Contract for a parcelable beacon trigger that carries an id, type, signal, times and extra text,
 * and can test itself against a BeaconAction.
 */
package app.trigger;

import android.os.Parcelable;

import app.beacon.BeaconAction;
import app.beacon.BeaconSignal;
import app.beacon.TriggerType;

public interface Trigger extends Parcelable {

	long getTriggerTime();

	BeaconSignal getSignalStrength();

	String getId();

	String getExtra();

	long getTimestamp();

	TriggerType getType();

	boolean matches(BeaconAction action);

}
