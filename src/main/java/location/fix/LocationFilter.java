/*
 * Lets a location source hand each incoming fix to a consumer that accepts or rejects it.
 */
package location.fix;

import app.location.place.LocationFix;

public abstract interface LocationFilter
{
    public abstract boolean accept(LocationFix fix);
}
