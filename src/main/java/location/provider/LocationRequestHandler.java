/*
 * A place scorer that also takes fixes and refreshes, and rates closeness to places for a given
 * battery state.
 */
package location.provider;

import app.location.place.FixListener;
import app.location.place.Refreshable;
import app.location.place.battery.BatteryState;

public abstract interface LocationRequestHandler
        extends FixListener, Refreshable
{
    public abstract int evaluate(BatteryState battery);
}
