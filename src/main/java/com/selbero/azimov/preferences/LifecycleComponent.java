package com.selbero.azimov.preferences;

/**
 * A component that we want to hook onto an Activity or Fragment lifecycle.
 */
public interface LifecycleComponent extends LifecycleCallbacks {

}
