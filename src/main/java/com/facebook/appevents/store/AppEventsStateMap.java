/*
 * Groups app events by access-token/app-id pair, each pair owning one SessionEventsState that
 * accumulates its events. Events come in one at a time through addEvent or in bulk from a
 * PersistedEvents batch, and both routes go through getOrCreateState. The first event for a pair
 * builds its state from the device's attribution identifiers and anonymous id. Every public method
 * synchronizes on this instance, so adds, lookups and counts on the map do not interleave.
 */
package com.facebook.appevents.store;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.internal.AttributionIdentifiers;

import java.util.HashMap;
import java.util.Set;

class AppEventsStateMap {
    private final HashMap<TokenAppIdPair, SessionEventsState> stateMap;

    public AppEventsStateMap() {
        stateMap = new HashMap<TokenAppIdPair, SessionEventsState>();
    }

    public synchronized void addPersistedEvents(PersistedEvents persistedEvents) {
        // A null batch is ignored and leaves the map unchanged.
        if (persistedEvents == null) {
            return;
        }

        for (TokenAppIdPair accessTokenAppId : persistedEvents.getAppIdPairs()) {
            SessionEventsState eventsState = getOrCreateState(accessTokenAppId);
            for (AppEvent event : persistedEvents.getEvents(accessTokenAppId)) {
                eventsState.addEvent(event);
            }
        }
    }

    public synchronized Set<TokenAppIdPair> getAppIdPairs() {
        // Returns the HashMap's own key view rather than a copy, so it reflects later additions,
        // and iterating it happens outside this object's lock.
        return stateMap.keySet();
    }

    private synchronized SessionEventsState getOrCreateState(TokenAppIdPair accessTokenAppId) {
        SessionEventsState eventsState = stateMap.get(accessTokenAppId);
        // Attribution identifiers and the anonymous id are fetched only when a pair is seen for
        // the first time.
        if (eventsState == null) {
            Context context = FacebookSdk.getApplicationContext();
            AttributionIdentifiers attributionIdentifiers = AttributionIdentifiers.getAttributionIdentifiers(context);
            String anonymousId = DeviceIdProvider.getAnonymousId(context);
            eventsState = new SessionEventsState(attributionIdentifiers, anonymousId);
        }
        // Put runs on both paths; for an existing pair it stores the same instance again.
        stateMap.put(accessTokenAppId, eventsState);
        return eventsState;
    }

    public synchronized void addEvent(TokenAppIdPair accessTokenAppId, AppEvent appEvent) {
        SessionEventsState eventsState = getOrCreateState(accessTokenAppId);
        eventsState.addEvent(appEvent);
    }

    public synchronized SessionEventsState getState(TokenAppIdPair accessTokenAppId) {
        // Null when no event has been added for this pair.
        return stateMap.get(accessTokenAppId);
    }

    /**
     * Sums the per-pair counts; an empty map gives 0, and two pairs holding 3 and 4 events give 7.
     */
    public synchronized int getEventCount() {
        int count = 0;
        for (SessionEventsState state : stateMap.values()) {
            count += state.getEventCount();
        }
        return count;
    }
}
