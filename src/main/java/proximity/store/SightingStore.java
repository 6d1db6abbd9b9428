package proximity.store;

import com.gimbal.proximity.core.sighting.Sighting;

import sdk.core.proximity.internal.persistence.InMemoryObjectStore;
import sdk.core.proximity.internal.persistence.ObjectCache;
import sdk.core.proximity.util.Payloads;

/**
 * Sightings live in memory only, keyed by their payload, so equal payloads share one key.
 */
public final class SightingStore {
    
    public ObjectCache<Sighting> sightings =
            new InMemoryObjectStore<com.gimbal.proximity.core.sighting.Sighting>(Sighting.class);
    
    /**
     * True when any sighting with the same payload key is stored, whatever its other fields.
     */
    public final Boolean contains(Sighting s) {
        // sightings are keyed by their payload
        String signature = Payloads.toKey(s.getPayload());
        
        // test if sighting db (store) has this signature and associated
        // sighting object
        Sighting prev = this.sightings.get(signature, Sighting.class);
        return prev != null;
    }
    
    public final void store(Sighting s) {
        String signature = Payloads.toKey(s.getPayload());
        sightings.put(signature, s);
    }

}
