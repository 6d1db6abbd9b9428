/*
 * Serves as a value key for a place event, identified by id, organization place, event type,
 * timestamp and coordinates. All six fields are public and mutable, and equals and hashCode use
 * every one of them. A key must not change while it sits in a hash-based set or map, or lookups
 * will miss it.
 */
package app.location.place;

import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.PlaceEventType;

/**
 * Value key of a place event with equals/hashcode over all its fields.
 *
 */
public final class PlaceEventKey
{
    public Long id;
    public OrganizationPlace organizationPlace;
    public PlaceEventType eventType;
    public Long timestamp;
    public double latitude;
    public double longitude;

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
        final PlaceEventKey other = (PlaceEventKey) obj;
        // Comparing bit patterns treats NaN as equal to itself and 0.0 as different from -0.0,
        // which matches the folded bits in hashCode.
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
        {
            return false;
        }
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
        {
            return false;
        }
        // Boxed Long fields are checked for null first and then compared with equals, so two keys
        // with null ids match each other.
        if (id == null)
        {
            if (other.id != null)
            {
                return false;
            }
        }
        else if (!id.equals(other.id))
        {
            return false;
        }
        if (organizationPlace == null)
        {
            if (other.organizationPlace != null)
            {
                return false;
            }
        }
        else if (!organizationPlace.equals(other.organizationPlace))
        {
            return false;
        }
        if (eventType != other.eventType)
        {
            return false;
        }
        if (timestamp == null)
        {
            if (other.timestamp != null)
            {
                return false;
            }
        }
        else if (!timestamp.equals(other.timestamp))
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
        // XORing the high and low 32 bits lets both halves affect the hash, while a plain int cast
        // would keep only the low half.
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ temp >>> 32);

        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + (organizationPlace == null ? 0 : organizationPlace.hashCode());
        result = prime * result + (eventType == null ? 0 : eventType.hashCode());
        result = prime * result + (timestamp == null ? 0 : timestamp.hashCode());
        return result;
    }

}
