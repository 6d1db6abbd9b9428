// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the place service (obfuscated); a_4 holds the known places.
package com.gimbal.internal.location.services;

import com.gimbal.internal.places.InternalPlace;

import java.util.ArrayList;
import java.util.List;

public class a {
    public final Places a_4 = new Places();

    /** The known places (obfuscated e()). */
    public static class Places {
        private final List<InternalPlace> places = new ArrayList<>();

        public synchronized void add(InternalPlace place) {
            places.add(place);
        }

        public synchronized List<InternalPlace> e() {
            return new ArrayList<>(places);
        }
    }
}
