package app.beacon;

import android.Manifest;

import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.util.AppUtils;

import app.trigger.Trigger;
import app.config.ConfigValues;
import app.extensions.LogHelper;
import app.platform.beacon.BeaconSettings;
import app.core.analytics.events.AnalyticsEvent;
import app.core.analytics.events.AnalyticsEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Set;

/**
 * This accepts concurrent vendor specific trigger service implementations
 * and ensures they all work as one. All implementations are expected
 * to pass all trigger events to the rx state events so the rest of the
 * event chain can act accordingly.
 * <p>
 * If permissions required are not granted or if BT is off then that is signalled
 */
public class DefaultBeaconDelegateManager implements TriggerManager {


    private final ActionListener controller;
    private BeaconSettings eventLogger;
    private final Set<TriggerService> delegates = new HashSet<>();
    private PublishSubject<Trigger> stateSubject = PublishSubject.create();
    private Disposable subscription = null;
    private CompositeDisposable disposables = new CompositeDisposable();

    public DefaultBeaconDelegateManager(final BeaconSettings logger, final ActionListener notifier) {
        super();
        eventLogger = logger;
        controller = notifier;

        final PermissionManager locationPermission = new PermissionManager(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location permission, the stored enabled flag is cleared, so isScanning
        // reports false.
        if (!locationPermission.isGranted()) {
            // If permissions are no longer granted then turn off functionality don't leave
            // it dangling
            PreferenceStore.getInstance().putBoolean2("com.pritelor.beacon.PREF_KEY_ENABLED", false);
        }
    }

    @Override
    public void setService(final TriggerService svc) {
        synchronized (delegates) {
            delegates.add(svc);
        }
    }

    @Override
    public void stop() {

        // This disposes the subject subscription, resets every delegate and clears the delegate
        // state subscriptions. Unlike the other accessors, it iterates without the delegates lock.
        if (subscription != null) {
            subscription.dispose();
        }

        // Disable all supplied implementations
        for (final TriggerService service : delegates) {
            service.reset();
        }

        disposables.clear();

        logEvent(new AnalyticsEvent("Beacons", "Settings", "Opted Out"));
    }

    @Override
    public boolean isScanning() {
        return PreferenceStore
                .getInstance()
                .getBoolean4("com.pritelor.beacon.PREF_KEY_ENABLED", false);
    }

    @Override
    public boolean isStarted() {
        synchronized (delegates) {
            boolean hasStarted = false;
            // When the beacon config is off, the manager never reports as started, whatever the
            // delegates do.
            if (ConfigValues.beaconAllEnable()) {
                // Started if any supplied implementation is scanning
                for (final TriggerService service : delegates) {
                    hasStarted |= service.isScanning();
                }
            }
            return hasStarted;
        }
    }

    @Override
    public boolean isAvailable() {

        // Availability needs the stored flag and a scanning delegate, and it is false whenever a
        // delegate is monitoring while Bluetooth is off.
        if (hasRunningDelegate() && !AppUtils.isBluetoothEnabled()) {
            // Delegates are supposed to be running but BT is off.
            // Play it safe and provide a false flag for availability.
            return false;
        } else {
            return isScanning() && isStarted();
        }
    }

    /**
     * Does any delegate actually have an active scanner
     *
     * @return True if so, else false
     */
    public boolean hasRunningDelegate() {
        synchronized (delegates) {
            for (final TriggerService delegate : delegates) {
                if (delegate.isMonitoring()) {
                    return true;
                }
            }
            return false;
        }
    }

    private void logEvent(final AnalyticsEvent event) {
        if (eventLogger != null) {
            eventLogger.track(event);
        }
    }

    @Override
    public void start() {

        // Only one subscription forwards subject events to the controller. It is recreated after
        // stop disposes it.
        if (subscription == null || subscription.isDisposed()) {
            subscription = stateSubject.subscribeOn(Schedulers
                    .computation())
                    .subscribe(controller::notifyEvent);
        }

        synchronized (delegates) {
            for (final TriggerService delegate : delegates) {
                // Delegates that are already running are not subscribed again, which keeps their
                // events from being duplicated.
                if (!delegate.isRunning()) {
                    disposables.add(delegate
                            .observeState()
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(stateSubject::onNext,
                                    t -> {
                                        LogHelper.logWarning("DefaultBeaconDelegateManager", t.getMessage());
                                    }));
                }
            }
        }

        logEvent(new AnalyticsEvent("Beacons", "Settings", "Opted In"));
        GameApi.getInstance().track(EventType.ENABLE_BLUETOOTH);
    }

    @Override
    public void setEnabled(boolean enabled, final StateCallback onStateChanged) {

        // Enabling is forced to false when nothing has started, and that false value is what gets
        // stored.
        if (!isStarted()) {
            // Can't enable if implementation isn't started
            // also if we don't have any supported devices or we lack permissions
            // then override the enabled flag
            enabled = false;
        }

        PreferenceStore.getInstance().putBoolean2("com.pritelor.beacon.PREF_KEY_ENABLED", enabled);

        if (enabled) {
            if (hasRunningDelegate()) {
                // Ensure that BT is on and start
                if (!AppUtils.isBluetoothEnabled()) {
                    // Start once the bluetooth state is reported
                    AppUtils.registerBluetoothListener(flag -> {
                        // When Bluetooth is off, start waits for the Bluetooth state callback. The
                        // callback reports the Bluetooth flag, and the method returns early so the
                        // final callback is not called twice.
                        if (flag != null && flag && isStarted()) {
                            start();
                        }
                        if (onStateChanged != null) {
                            onStateChanged.onStateChanged(flag != null && flag);
                        }
                    });
                    return;
                } else {
                    start();
                }
            } else {
                // None up, start as we support it
                start();
            }
        } else {
            stop();
        }
        /*
         * Finally let any optional listener know of change so new state can
         * be reflected.
         */
        if (onStateChanged != null) {
            onStateChanged.onStateChanged(enabled);
        }
    }

}
