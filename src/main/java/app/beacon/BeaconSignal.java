package app.beacon;

import android.os.Parcelable;

/**
 * Base signal interface. Signals describe the state of the world
 */
public interface BeaconSignal extends Comparable<BeaconSignal>, Parcelable {

    /**
     * The Received Signal Strength Indication
     *
     * @note RSSI varies with the medium it is encoded on
     */
    int getRssi();
}
