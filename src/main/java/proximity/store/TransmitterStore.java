/*
 * Holds transmitter records in an expiring store named "proximity.transmitters".
 */
package proximity.store;

import com.gimbal.proximity.impl.TransmitterInternal;

import sdk.core.proximity.internal.persistence.ExpiringObjectStore;
import sdk.core.proximity.internal.persistence.ObjectStore;

public final class TransmitterStore {
    /**
     * The lifetime argument is 60 * 60 * 24 * 60 = 5,184,000.
     */
    public ObjectStore<TransmitterInternal> transmitters =
            new ExpiringObjectStore<TransmitterInternal>(
                        TransmitterInternal.class,
                        60 * (long) 60 * 24 * 60,
                        "proximity.transmitters");
}
