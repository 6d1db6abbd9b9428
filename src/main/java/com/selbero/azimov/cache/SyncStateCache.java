/*
 * Keeps one shared map from events to their registration status and finds a pending event that
 * overlaps a given one. Callers get the instance through getInstance, record statuses with put,
 * read them with get, and scan with findPendingKey. The map is a ConcurrentHashMap, so it accepts
 * neither null keys nor null values.
 */
package com.selbero.azimov.cache;

import com.selbero.azimov.model.Event2;
import com.selbero.azimov.services.RegistrationStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncStateCache {
    private Map<Event2, RegistrationStatus> states = new ConcurrentHashMap<>();
    private static SyncStateCache instance;

    private SyncStateCache() {
    }

    public synchronized static SyncStateCache getInstance(){
        if(instance == null){
            instance = new SyncStateCache();
        }
        return instance;
    }


    public synchronized void clearInstance(){
        instance = null;
    }

    /**
     * A null event is dropped quietly. A null status still reaches ConcurrentHashMap.put, which
     * throws a NullPointerException.
     */
    public void put(Event2 event, RegistrationStatus status) {
        if (event != null) {
            states.put(event, status);
        }
    }

    public RegistrationStatus get(Event2 event) {
        return states.get(event);
    }


    /**
     * Returns the first PENDING key for which overlapsWith(event) is true. ConcurrentHashMap
     * iteration order is unspecified, so when several pending keys overlap, any one of them may
     * come back. Returns null when none match.
     */
    public Event2 findPendingKey(Event2 event) {
        for (Map.Entry<Event2, RegistrationStatus> entry:states.entrySet()) {
            if (RegistrationStatus.PENDING.equals(entry.getValue())) {
                final Event2 key = entry.getKey();
                if(key.overlapsWith(event))
                {
                    return key;
                }
            }
        }
        return null;
    }
}
