/*
 * Turns place events into a stream of Trigger values, one fresh PlaceVisitListener per subscriber.
 * That listener is both the place-event listener and the subscriber's Disposable: subscribing
 * registers it and starts monitoring, and disposing removes it and stops monitoring. Beacon
 * sightings become DWELL triggers, and visit start and end become ARRIVAL and DEPARTURE.
 */
package com.pritelor.gimbal

import app.beacon.TriggerType
import app.trigger.Trigger
import app.trigger.TriggerInfo
import app.config.ConfigValues
import com.gimbal.android.BeaconSighting
import com.gimbal.android.Place
import com.gimbal.android.PlaceEventListener
import com.gimbal.android.Visit
import com.selbero.azimov.util.LogUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class VisitObservable(
        private val placeManager: PlaceMonitor = GimbalPlaceManager(),
        private val timeProvider: () -> Long = { System.currentTimeMillis() }
) : Observable<Trigger>() {

    private class PlaceVisitListener(
            private val placeManager: PlaceMonitor,
            private val observer: Observer<in Trigger>,
            private val timeProvider: () -> Long) : PlaceEventListener(), Disposable {

        private val disposed = AtomicBoolean()

        override fun dispose() {
            // compareAndSet lets teardown run once, even when dispose is called repeatedly or from
            // several threads.
            if (disposed.compareAndSet(false, true)) {
                placeManager.removeListener(this)
                placeManager.stopMonitoring()
            }
        }

        override fun isDisposed(): Boolean = disposed.get()

        override fun onBeaconSighting(beaconSighting: BeaconSighting, list: List<Visit>) {
            // One DWELL trigger per visit, each with the sighting's RSSI and a timeProvider
            // timestamp; an empty list emits nothing.
            for (visit in list) {
                LogUtils.logError(TAG, "onBeaconSighting: $visit")
                observer.onNext(TriggerInfo(
                        visit.place.name,
                        TriggerType.DWELL,
                        SignalStrength(beaconSighting.rssi),
                        timeProvider(),
                        visit.dwellTimeInMillis,
                        getPlaceAttribute(visit.place)
                ))
            }
        }

        override fun onVisitEnd(visit: Visit) {
            LogUtils.logError(TAG, "onVisitEnd: $visit")
            // Departure carries the departure time and a zero dwell, with no signal strength.
            observer.onNext(TriggerInfo(
                    visit.place.name,
                    TriggerType.DEPARTURE,
                    null,
                    visit.departureTimeInMillis,
                    0L,
                    getPlaceAttribute(visit.place)
            ))
        }

        /**
         * Arrival uses the visit's own arrival time, zero dwell and no signal strength.
         */
        override fun onVisitStart(visit: Visit) {
            LogUtils.logError(TAG, "onVisitStart: $visit")
            observer.onNext(TriggerInfo(
                    visit.place.name,
                    TriggerType.ARRIVAL,
                    null,
                    visit.arrivalTimeInMillis,
                    0L,
                    getPlaceAttribute(visit.place)
            ))
        }

        private fun getPlaceAttribute(place: Place): String? {
            // The attribute key comes from config; a place without attributes yields null.
            return place.attributes?.getValue(ConfigValues.beaconGeofenceAttribute())
        }

        companion object {

            private const val TAG = "GimbalListener"

        }

    }

    override fun subscribeActual(observer: Observer<in Trigger>) {
        PlaceVisitListener(placeManager, observer, timeProvider).also { listener ->
            observer.onSubscribe(listener)
            // If the observer disposed during onSubscribe, skip registering so monitoring is never
            // started.
            if (listener.isDisposed) return@also
            // Registered before startMonitoring so the listener is in place when events begin.
            placeManager.addListener(listener)
            placeManager.startMonitoring()
        }
    }

}
