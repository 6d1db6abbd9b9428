/*
 * Records a place event as a place, a type, a time and a position, with the position copied out of
 * a LocationFix at construction. Equality and hashing cover the place, type, time and both
 * coordinates. toString prints the type followed by the place name.
 */
package app.location.place;

import com.qsl.faar.protocol.Place;
import com.qsl.faar.protocol.PlaceEventType;

/**
 * Event definition from encapsulation of place, type, time, latitude and longitudes.
 *
 */
public final class PlaceEvent
{
    public Place place;
    public PlaceEventType type;
    public Long time;
    public double latitude;
    public double longitude;

    public PlaceEvent()
    {
        super();
    }

    /**
     * Only latitude and longitude are read from currentFix; its accuracy, provider and time are
     * dropped, and the time argument is stored on its own. A null currentFix throws
     * NullPointerException.
     */
    public PlaceEvent(final Place place, final PlaceEventType type, final Long time, final LocationFix currentFix)
    {
        super();
        this.place = place;
        this.type = type;
        this.time = time;
        this.latitude = currentFix.latitude;
        this.longitude = currentFix.longitude;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final PlaceEvent other = (PlaceEvent) obj;
        // Coordinates are compared by bit pattern, so NaN matches NaN and 0.0 differs from -0.0,
        // which is consistent with hashCode.
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
        {
            return false;
        }
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
        {
            return false;
        }
        if (place == null)
        {
            if (other.place != null)
            {
                return false;
            }
        }
        else if (!place.equals(other.place))
        {
            return false;
        }
        if (type != other.type)
        {
            return false;
        }
        // Time is a boxed Long, so it is compared with equals; == would compare object identity.
        if (time == null)
        {
            if (other.time != null)
            {
                return false;
            }
        }
        else if (!time.equals(other.time))
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;

        // Folds each 64-bit coordinate into 32 bits.
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ temp >>> 32);

        result = prime * result + (place == null ? 0 : place.hashCode());
        result = prime * result + (type == null ? 0 : type.hashCode());
        result = prime * result + (time == null ? 0 : time.hashCode());
        return result;
    }

    @Override
    public final String toString()
    {
        // A null place prints as an empty name, so the output is the type text followed by a
        // trailing space.
        final String placeName = (place != null) ? place.getName() : "";
        return String.format("%s %s", type.toString(), placeName);
    }

}
