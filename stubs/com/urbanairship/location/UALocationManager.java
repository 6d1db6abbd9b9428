// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): location settings kept in memory; no updates are requested.
package com.urbanairship.location;

public class UALocationManager {
    private LocationRequestOptions locationRequestOptions;
    private boolean locationUpdatesEnabled;

    public LocationRequestOptions getLocationRequestOptions() {
        return locationRequestOptions;
    }

    public void setLocationRequestOptions(LocationRequestOptions options) {
        this.locationRequestOptions = options;
    }

    public boolean isLocationUpdatesEnabled() {
        return locationUpdatesEnabled;
    }

    public void setLocationUpdatesEnabled(boolean enabled) {
        this.locationUpdatesEnabled = enabled;
    }
}
