/*
 * Listener and monitoring operations VisitObservable needs, implementable by GimbalPlaceManager or
 * any substitute.
 */
package com.pritelor.gimbal

import com.gimbal.android.PlaceEventListener

interface PlaceMonitor {

    fun addListener(listener: PlaceEventListener)

    fun removeListener(listener: PlaceEventListener)

    fun startMonitoring()

    fun stopMonitoring()

}
