package com.selbero.azimov.preferences;

/**
 * Items that expect lifecycle events forwarded to them.
 */
public interface LifecycleListener extends LifecycleComponent {

}
