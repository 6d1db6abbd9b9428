/*
 * Adapts the Gimbal SDK to the app's TriggerService, allowing beacon scanning only when config
 * flags, an API key and device checks all pass. observeState is the entry point: it sets the
 * Gimbal API key and places consent on the main thread, marks the delegate started, then switches
 * to a VisitObservable over the shared GimbalPlaceManager. The started flag is shared state that
 * observeState sets, reset and a refused observeState clear, and isRunning reads together with the
 * key check and live monitoring status.
 */
package com.pritelor.gimbal

import android.content.pm.PackageManager
import android.os.Build
import app.beacon.TriggerService
import app.trigger.Trigger
import app.config.AuthConfig
import app.config.ConfigValues
import app.core.util.extensions.SecurityPatchExtensions
import com.pritelor.gimbal.config.GimbalConfig
import com.gimbal.android.Gimbal
import com.gimbal.android.PrivacyManager
import com.selbero.azimov.Controller
import com.selbero.azimov.util.LogUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class GimbalBeaconDelegate : TriggerService {

    private val started = AtomicBoolean()
    private val placeManager: GimbalPlaceManager = GimbalPlaceManager()

    /**
     * Turns terms-of-service acceptance into Gimbal places consent and returns it; observeState
     * discards this result, so refused consent still leads on to the visit stream.
     */
    private fun applyConsent(): Boolean {
        val granted = GimbalConfig.isTosAccepted()
        val consent = if (granted) PrivacyManager.ConsentState.CONSENT_GRANTED
        else PrivacyManager.ConsentState.CONSENT_REFUSED
        PrivacyManager.getInstance().setUserConsent(PrivacyManager.ConsentType.PLACES_CONSENT, consent)
        if (!granted) {
            LogUtils.logWtf(TAG, "Warning: Consent has not been granted. Gimbal Beacons may not work.")
        }
        return granted
    }

    private fun hasApiKey(): Boolean {
        return if (AuthConfig.getGimbalApiKey().isNullOrBlank()) {
            LogUtils.logWarning(TAG, "AUTH_gimbal_api_key is not set")
            false
        } else {
            true
        }
    }

    /**
     * Checks run in order and the first failure returns false: BLE feature, security patch, denied
     * OS release, then device model list.
     */
    private fun isDeviceSupported(): Boolean {
        val context = Controller.getAppContext()

        if (GimbalConfig.isBluetoothRequired() &&
                !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false
        }

        val patchDates = GimbalConfig.getMinimumSecurityPatchDates()

        @Suppress("USELESS_CAST")
        val minDateString: Date? = patchDates[Build.VERSION.SDK_INT] as Date?

        if (minDateString != null && !SecurityPatchExtensions.isPatchSupported(Build.VERSION.SDK_INT, minDateString)) {
            return false
        }

        // OS releases listed here are not supported
        val deniedOs = ConfigValues.beaconAndroidDeniedOsVersions()
        if (deniedOs != null) {
            deniedOs.split(",")
                    .forEach {
                        // forEach is inline, so this return exits isDeviceSupported itself;
                        // releases must match exactly, and entries are not trimmed.
                        if (Build.VERSION.RELEASE == it) return false
                    }
        }

        // When a model list is configured, the device model has to match one of its entries
        val denied = ConfigValues.beaconAndroidDevices()
        if (denied != null) {
            val model = Build.MODEL
            // Substring match, e.g. list "Pixel,SM-G" accepts model "Pixel 4"; the elvis returns
            // false when no entry matches.
            denied.split(",")
                    .find {
                        model.contains(it)
                    }
                    ?:
                    return false
        }

        return true
    }

    /**
     * Reports only the Bluetooth-required config flag, not live monitoring.
     */
    override fun isMonitoring(): Boolean = GimbalConfig.isBluetoothRequired()

    override fun isRunning(): Boolean = hasApiKey() && started.get() && placeManager.isMonitoring()

    override fun isScanning(): Boolean = ConfigValues.beaconGimbalAllEnable() && isDeviceSupported()

    /**
     * When scanning is disallowed, observeState already clears the flag.
     */
    override fun reset() {
        if (isScanning()) {
            started.set(false)
        }
    }

    override fun observeState(): Flowable<Trigger> {
        return if (!isScanning() || !hasApiKey()) {
            started.set(false)
            // Emits nothing and never completes, so subscribers stay idle.
            Flowable.never()
        } else {
            // The key is read when observeState is called, not when the result is subscribed.
            Single.just(AuthConfig.getGimbalApiKey())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(GimbalApiKeySetter.INSTANCE)
                    .map(Function { applyConsent() })
                    .doOnSuccess(Consumer { started.set(true) })
                    .toObservable()
                    .flatMap(Function {
                        VisitObservable(placeManager)
                    })
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(AndroidSchedulers.mainThread())
        }
    }

    companion object {
        internal val TAG = GimbalBeaconDelegate::class.java.simpleName
    }

    /**
     * Stateless singleton that hands the key to Gimbal with the application instance; its Unit
     * result is dropped by the next map.
     */
    private class GimbalApiKeySetter private constructor() : Function<String, Unit> {
        override fun apply(t: String) {
            Gimbal.setApiKey(Controller.getApplicationInstance(), t)
        }

        companion object {
            val INSTANCE = GimbalApiKeySetter()
        }

    }

}
