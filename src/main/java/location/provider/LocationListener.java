/*
 * A callback that receives each location fix a provider forwards.
 */
package location.provider;

import app.location.place.LocationFix;

public abstract interface LocationListener
{
    public abstract void onFix(LocationFix fix);
}
