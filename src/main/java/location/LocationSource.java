package location;

import android.app.Activity;
import android.location.Location;

import io.reactivex.Observable;

/**
 * Source of the device location.
 *
 */
public interface LocationSource {


    /**
     * Requests the location from the device
     */
    Observable<Location> requestLocation(Activity activity,
                                String permission);


}
