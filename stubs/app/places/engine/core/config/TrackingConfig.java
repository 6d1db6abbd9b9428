// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the tracking settings the trackers are built with (the defaults).
package app.places.engine.core.config;

public class TrackingConfig {
}
