/*
 * Accepts a Runnable to schedule, with a flag saying whether delayed.
 */
package com.selbero.azimov.preferences;

public interface RunnableCallback {

	void schedule(boolean isDelayed, Runnable run);


}
