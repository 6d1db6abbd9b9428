/*
 * Immutable parcelable implementation of Trigger that holds the data of one beacon trigger.
 * writeToParcel and the Parcel constructor must keep the same field order: id, type name, signal,
 * trigger time, timestamp, extra. matches decides whether a given BeaconAction applies to this
 * trigger.
 */
package app.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import app.beacon.BeaconAction;
import app.beacon.BeaconSignal;
import app.beacon.TriggerType;

public class TriggerInfo implements Trigger {

	private final String id;
	private final TriggerType type;
	private final BeaconSignal signalStrength;
	private final long triggerTime;
	private final long timestamp;
	private final String extra;

	public TriggerInfo(String id, TriggerType type, BeaconSignal signalStrength, long triggerTime, long timestamp, String extra) {
		this.id = id;
		this.type = type;
		this.signalStrength = signalStrength;
		this.triggerTime = triggerTime;
		this.timestamp = timestamp;
		this.extra = extra;
	}

	/**
	 * A missing signal counts as RSSI 0 when matching.
	 */
	private int getStrengthLevel() {
		return signalStrength == null ? 0 : signalStrength.getRssi();
	}

	@Override
	public long getTriggerTime() {
		return triggerTime;
	}

	@Override
	public BeaconSignal getSignalStrength() {
		return signalStrength;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public TriggerType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "id: " + id + " type: " + type + " trigger_time: " + triggerTime + " strength: " + signalStrength;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(id);
		// The type travels as its enum name, and the Parcel constructor restores it with valueOf.
		parcel.writeString(type.name());
		parcel.writeParcelable(signalStrength, i);
		parcel.writeLong(triggerTime);
		parcel.writeLong(timestamp);
		parcel.writeString(extra);
	}

	@Override
	public boolean matches(BeaconAction action) {
		// The type must equal the action's type and the action must be active. For DWELL, the
		// timestamp must also reach the action's minimum dwell and the signal level must pass
		// matchesRssi. Example: a DWELL trigger with timestamp 30000 against a minimum of 60000
		// does not match.
		return type != null
			&& type.equals(action.getTriggerType())
			&& action.isActive()
			&& (!TriggerType.DWELL.equals(type) || (timestamp >= action.getMinDwellMillis() && action.matchesRssi(getStrengthLevel())));
	}
	
	/**
	 * The Parcelable mechanism uses this to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<TriggerInfo>() {

		@Override
		public TriggerInfo createFromParcel(Parcel parcel) {
			return new TriggerInfo(parcel);
		}

		@Override
		public TriggerInfo[] newArray(int i) {
			return new TriggerInfo[i];
		}
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. The BeaconSignal class loader
	 * lets the nested parcelable be restored.
	 */
	public TriggerInfo(Parcel parcel) {
		this.id = parcel.readString();
		this.type = TriggerType.valueOf(parcel.readString());
		this.signalStrength = parcel.readParcelable(BeaconSignal.class.getClassLoader()); 
		this.triggerTime = parcel.readLong();
		this.timestamp = parcel.readLong();
		this.extra = parcel.readString();
	}

}
