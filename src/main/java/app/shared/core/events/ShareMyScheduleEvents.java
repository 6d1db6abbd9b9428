/*
 * Groups the bus event types of the feature under one holder that can never be created.
 */
package app.shared.core.events;

/**
 * Bus events of the "share my schedule" feature.
 */
public final class ShareMyScheduleEvents {

    private ShareMyScheduleEvents() {
    }

    /** Sharing the schedule was turned on or off. */
    public static class StatusChanged {
        /**
         * Final and public, so a receiver reads the new state directly and cannot change it.
         */
        public final boolean sharing;

        public StatusChanged(boolean sharing) {
            this.sharing = sharing;
        }
    }
}
