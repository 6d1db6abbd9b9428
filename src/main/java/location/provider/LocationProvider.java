/*
 * A source of location fixes: pull one now, have a supplied fix judged, or subscribe listeners to
 * results.
 */
package location.provider;

import app.location.place.FixListener;
import app.location.place.LocationFix;

public abstract interface LocationProvider
{
    public abstract LocationFix getLocation();
    
    public abstract LocationFix requestLocation(LocationFix fix);
    
    public abstract void addListener(FixListener listener);
}
