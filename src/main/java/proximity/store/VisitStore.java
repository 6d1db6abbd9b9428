/*
 * Persists beacon-fence visits for one account, under a store name built from the account id.
 * Visits are stored under the key the caller gives. Type queries load every visit and filter them
 * by beacon type name. A visit with no type is treated as Gimbal, so it appears in the Gimbal list
 * and never in the iBeacon list.
 */
package proximity.store;

import com.gimbal.proximity.core.bluetooth.BeaconTypeDetector;
import com.gimbal.proximity.impl.InternalBeaconFenceVisit;

import java.util.ArrayList;
import java.util.List;

import sdk.core.proximity.internal.persistence.ObjectStore;
import sdk.core.proximity.internal.persistence.PersistentObjectStore;

public final class VisitStore {

    private ObjectStore<InternalBeaconFenceVisit> visits = null;
    
    public VisitStore(String accountId) {
        // A null accountId yields the store name "VisitRepository.null".
        visits = new PersistentObjectStore<InternalBeaconFenceVisit>(
                    "VisitRepository.".concat(String.valueOf(accountId)));
    }
    
    private List<InternalBeaconFenceVisit> loadAll() {
        return visits.getAll(InternalBeaconFenceVisit.class);
    }
    
    /**
     * The lookup uses the same key passed to putVisit.
     */
    public final InternalBeaconFenceVisit getVisit(String identifier) {
        return visits.get(identifier, InternalBeaconFenceVisit.class);
    }
    
    public final List<InternalBeaconFenceVisit> getGimbalVisits() {
        List<InternalBeaconFenceVisit> result =
                new ArrayList<InternalBeaconFenceVisit>();

        for (InternalBeaconFenceVisit visit : this.loadAll()) {
            // Types are compared by name, and a visit with a null type is included here.
            if (visit.getBeaconType() == null
                    || visit.getBeaconType()
                                .name()
                                .equals(BeaconTypeDetector.BeaconType.GIMBAL.name())) {
                result.add(visit);
            }
        }

        return result;
    }
    
    public final void putVisit(
            String identifier,
            InternalBeaconFenceVisit visit) {
        this.visits.put(identifier, visit);
    }
    
    public final List<InternalBeaconFenceVisit> getIBeaconVisits() {
        List<InternalBeaconFenceVisit> result =
                new ArrayList<InternalBeaconFenceVisit>();

        for (InternalBeaconFenceVisit visit : this.loadAll()) {
            // Null-typed visits are left out, and a visit of any other type is in neither list.
            if (visit.getBeaconType() != null
                    && visit.getBeaconType()
                                .name()
                                .equals(BeaconTypeDetector.BeaconType.IBEACON.name())) {
                result.add(visit);
            }
        }

        return result;
    }
    
    /**
     * Each removal uses getBeaconFenceIdentifier(), so it only takes effect for a visit that
     * putVisit stored under that same identifier.
     */
    public final void removeVisits(List<InternalBeaconFenceVisit> visits) {
        for (InternalBeaconFenceVisit visit : visits) {
            this.visits.remove(visit.getBeaconFenceIdentifier());
        }
    }
}
