// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the values of a location request (not kept: the stand-in requests no locations).
package com.urbanairship.location;

import java.util.concurrent.TimeUnit;

public class LocationRequestOptions {

    private LocationRequestOptions() {
    }

    public static class Builder {

        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setMinDistance(float minDistance) {
            return this;
        }

        public Builder setMinTime(long time, TimeUnit unit) {
            return this;
        }

        public LocationRequestOptions build() {
            return new LocationRequestOptions();
        }
    }
}
