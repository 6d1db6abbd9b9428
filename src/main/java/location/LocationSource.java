package location;

import android.app.Activity;
import android.location.Location;

import f.a.r;

/**
 * Source of the device location.
 *
 */
public interface LocationSource {


    /**
     * Requests the location from the device
     */
    r<Location> requestLocation(Activity activity,
                                String permission);


}
