/*
 * Routes PlaceMonitor calls to Gimbal's PlaceManager singleton, fetched afresh on every call.
 */
package com.pritelor.gimbal

import android.os.Looper
import com.gimbal.android.PlaceEventListener
import com.gimbal.android.PlaceManager

class GimbalPlaceManager : PlaceMonitor {

    // Makes sure the calling thread has a Looper before PlaceManager is used
    private fun getPlaceManager(): PlaceManager {
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, hence the check.
            Looper.prepare()
        }
        return PlaceManager.getInstance()
    }

    override fun addListener(listener: PlaceEventListener) {
        getPlaceManager().addListener(listener)
    }

    override fun removeListener(listener: PlaceEventListener) {
        getPlaceManager().removeListener(listener)
    }

    /**
     * Outside PlaceMonitor; GimbalBeaconDelegate.isRunning calls it directly.
     */
    fun isMonitoring(): Boolean = getPlaceManager().isMonitoring()

    override fun startMonitoring() {
        getPlaceManager().startMonitoring()
    }

    override fun stopMonitoring() {
        getPlaceManager().stopMonitoring()
    }

}
