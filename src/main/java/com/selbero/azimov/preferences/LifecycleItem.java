/*
 * Adds nothing to LifecycleCallbacks, so implementers must write every callback themselves.
 */
package com.selbero.azimov.preferences;

public interface LifecycleItem extends LifecycleCallbacks {

}
