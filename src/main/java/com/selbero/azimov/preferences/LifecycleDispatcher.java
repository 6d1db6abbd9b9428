/*
 * Static entry points for forwarding each lifecycle event to a LifecycleCallbacks object.
 */
package com.selbero.azimov.preferences;

import android.os.Bundle;

public final class LifecycleDispatcher {

	/**
	 * Each dispatch method has an empty body, so the given callbacks receive no call.
	 */
	public static void dispatchResume(LifecycleCallbacks lifecycle) {
	}

	public static void dispatchPause(LifecycleCallbacks lifecycle) {
	}

	public static void dispatchSave(LifecycleCallbacks lifecycle, Bundle save) {
	}

	/**
	 * Always returns false, so the back press is never reported as eaten.
	 */
	public static boolean dispatchBack(LifecycleCallbacks lifecycle) {
		return false;
	}

	public static void dispatchCreate(LifecycleCallbacks lifecycle,
			Bundle bundle) {
	}

	public static void dispatchRestore(LifecycleCallbacks lifecycle,
			Bundle savedInstanceState) {
	}

	public static void dispatchStart(LifecycleCallbacks lifecycle) {
	}

	public static void dispatchRestart(LifecycleCallbacks lifecycleCallbacks) {
	}

	public static void dispatchDestroy(LifecycleCallbacks lifecycle) {
	}

	public static void dispatchStop(LifecycleCallbacks lifecycle) {
	}

}
