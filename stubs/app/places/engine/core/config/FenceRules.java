// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the rules a fence manager picks fences by (none beyond the defaults here).
package app.places.engine.core.config;

public class FenceRules {
}
