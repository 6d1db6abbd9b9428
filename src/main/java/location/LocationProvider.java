/*
 * Obtains one device location as an RxJava Observable for a caller that supplies an Activity.
 * requestLocation records the activity and asks for the permission if needed. getLastKnownLocation
 * then runs the chain: check the location settings, possibly opening a resolution screen; recheck
 * the permission; and request a single fused update. That update ends after the first result or
 * fails after five seconds. The activity is held weakly and is shared by the settings check and
 * the resolution step.
 */
package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.selbero.azimov.s1.PermissionManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LocationProvider implements LocationSource {


    private final Context appContext;
    /**
     * Starts empty, so until requestLocation runs, currentContext falls back to the application
     * context and no resolution screen can be launched.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    private final PermissionManager permissionChecker;
    private final FusedLocationProviderClient fusedClient;

    public LocationProvider(Context appContext) {
        this.appContext = appContext;
        // isGranted always checks coarse location, which is fixed here, whatever permission string
        // is later passed to requestLocation.
        this.permissionChecker = new PermissionManager(Manifest.permission.ACCESS_COARSE_LOCATION);
        this.fusedClient = LocationServices.getFusedLocationProviderClient(this.appContext);
    }


    /**
     * Checks the location settings and the permission, then requests a single update.
     */
    private Observable<Location> getLastKnownLocation() {
        // If the permission is not granted at this point, the filter drops the false value and the
        // stream completes with no location and no error.
        return checkLocationSettings()
                .andThen(Observable.create((ObservableOnSubscribe<Boolean>) rxEmitter -> {
                    rxEmitter.onNext(permissionChecker.isGranted());
                    rxEmitter.onComplete();
                }))
                .filter((Predicate<Boolean>) checked -> checked)
                .flatMap(checked -> {
                    return requestSingleUpdate();
                });
    }

    /**
     * Creates a default location request that is used by all requests
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // The interval is in milliseconds, so 5000 means five seconds. The same request drives
        // both the settings check and the update request, so both use low-power priority.
        locationRequest.setInterval(5000);
        return locationRequest;
    }

    /**
     * Returns the activity if it is still present, otherwise the application context
     */
    private Context currentContext() {
        Activity ref = activityRef.get();
        return ref != null ? ref : appContext;
    }



    /**
     * Requests the device location, asking for the permission first if it
     * isn't granted yet.
     */
    @Override
    public Observable<Location> requestLocation(Activity activity,
                                       String permission) {

        // Overwritten on every call, so the most recent activity is the one used for settings
        // resolution.
        activityRef = new WeakReference<Activity>(activity);

        if (permissionChecker.isGranted()) {
            return getLastKnownLocation();
        }

        return permissionChecker.requestPermission(activity, permission)
                .flatMap(granted -> {
                    if (!granted) {
                        // emits error if permission denied
                        throw new IllegalStateException("Location permission denied");
                    }

                    // After a grant, the same path runs as in the already-granted case, including
                    // the settings check.
                    return getLastKnownLocation();
                });
    }

    /**
     * Request a single location update from the FusedLocationProviderClient. Simulates a single
     * update by completing after the first result; times out after five seconds.
     */
    private Observable<Location> requestSingleUpdate() {
        // The five-second timeout counts from subscription to the first item. If no item arrives
        // in time, a TimeoutException error is emitted and the registration is cancelled.
        return Observable.create((ObservableOnSubscribe<Location>) rxEmitter -> {
            // Location callbacks are delivered on this looper. A thread without one gets a newly
            // prepared looper so that requestLocationUpdates accepts it.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                Looper.prepare();
                looper = Looper.myLooper();
            }
            LocationCallbackAdapter locationCallback = new LocationCallbackAdapter(LocationProvider.this, rxEmitter);
            // RxJava runs this when the subscriber disposes and after the emitter completes or
            // errors, so the update registration is removed in each of those cases.
            rxEmitter.setCancellable(() -> fusedClient.removeLocationUpdates(locationCallback));
            // A failed registration is passed on as onError. Success needs no handling here,
            // because results arrive through the callback.
            fusedClient.requestLocationUpdates(createLocationRequest(), locationCallback, looper)
                    .addOnFailureListener((OnFailureListener) rxEmitter::onError);
        }).timeout(5, TimeUnit.SECONDS);
    }

    /**
     * Checks the location settings and tries to resolve them if a resolution is required.
     */
    private Completable checkLocationSettings() {
        return Completable.create((CompletableOnSubscribe) rxEmitter -> {
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(createLocationRequest());

            final LocationSettingsRequest locationSettingsRequest = builder.build();
            // Uses the activity when it is still alive, otherwise the application context.
            LocationServices.getSettingsClient(currentContext())
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnCompleteListener((OnCompleteListener<LocationSettingsResponse>) complete -> {
                        try {
                            // getResult rethrows a failed check as ApiException, which is how the
                            // status code reaches the switch.
                            complete.getResult(ApiException.class);
                        } catch (ApiException resolvableApiException) {
                            // Any other status code is ignored.
                            switch (resolvableApiException.getStatusCode()) {
                                // resolution required
                                case 6:
                                    handleResolvableException(resolvableApiException);
                                    break;
                            }
                        }

                        // Completes on every outcome, including a failed or still unresolved
                        // check. The chain therefore always goes on to the permission check and
                        // never waits for a resolution screen to finish.
                        rxEmitter.onComplete();
                    });

        });
    }

    /**
     * Starts an activity to resolve the issue automatically in case of resolvable API exceptions.
     */
    private void handleResolvableException(ApiException exception) {
        try {
            Activity ref = activityRef.get();
            // Nothing is launched without a live activity, or for an exception that carries no
            // resolution.
            if (ref != null && exception instanceof ResolvableApiException) {
                final ResolvableApiException resolvable =
                        (ResolvableApiException) exception;
                // The outcome is delivered to the activity's onActivityResult with request code
                // 34. This class does not receive it.
                resolvable.startResolutionForResult(
                        ref,
                        34);
            }
        } catch (IntentSender.SendIntentException sendEx) {
            // Ignore the error.
        }
    }


}
