/*
 * Carries one position reading in plain public fields: coordinates, accuracy, provider name and
 * time. The fields are set one by one or copied from an Android Location. Equality and hashing
 * cover all five fields, so two fixes match only when every field matches exactly. The fields stay
 * mutable, so a fix changed after it was put in a hash set or map will no longer be found there.
 */
package app.location.place;

import android.location.Location;

/**
 * GPS data point obtained from locations services.
 * This is a machine independent representation of usually the {@link Location} data.
 *
 */
public final class LocationFix
{
    public double latitude;
    public double longitude;
    public float accuracy;
    public String provider;
    public long time;

    /**
     * Leaves every number at zero and the provider null, for the caller to fill in.
     */
    public LocationFix()
    {
        super();
    }

    public LocationFix(final double latitude, final double longitude, final float accuracy, final String provider,
                       final long time)
    {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
    }

    /**
     * Copies the Location's values once at construction, so later changes to that Location are not
     * seen here.
     */
    public LocationFix(final Location location)
    {
        super();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        provider = location.getProvider();
        time = location.getTime();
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
        final LocationFix other = (LocationFix) obj;
        // Bit patterns are compared instead of using ==, so NaN equals NaN and 0.0 differs from
        // -0.0, which matches hashCode.
        if (Float.floatToIntBits(accuracy) != Float.floatToIntBits(other.accuracy))
        {
            return false;
        }
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
        {
            return false;
        }
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
        {
            return false;
        }
        if (provider == null)
        {
            if (other.provider != null)
            {
                return false;
            }
        }
        else if (!provider.equals(other.provider))
        {
            return false;
        }
        if (time != other.time)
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
        result = prime * result + Float.floatToIntBits(accuracy);
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by XORing its high half into its low half.
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ temp >>> 32);
        result = prime * result + (provider == null ? 0 : provider.hashCode());
        result = prime * result + (int) (time ^ time >>> 32);
        return result;
    }

    @Override
    public final String toString()
    {
        return "Fix [latitude=" + latitude + ", longitude=" + longitude + ", provider=" + provider
                + ", accuracy=" + accuracy + ", time=" + time + "]";
    }

}
