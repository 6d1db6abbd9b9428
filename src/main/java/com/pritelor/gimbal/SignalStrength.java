/*
 * Wraps one int as a BeaconSignal, giving it back as the RSSI, writing it to and rebuilding it
 * from a Parcel, and ordering signals by that value.
 */
package com.pritelor.gimbal;

import android.os.Parcel;
import android.os.Parcelable;

import app.beacon.BeaconSignal;

public class SignalStrength implements BeaconSignal
{
    private final int strength;

    public SignalStrength(final int strength)
    {
        this.strength = strength;
    }

    public int getStrength()
    {
        return strength;
    }

    @Override
    public int getRssi()
    {
        return strength;
    }

    @Override
    public String toString()
    {
        return "Strength = " + strength;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i)
    {
        parcel.writeInt(strength);
    }

    /**
     * Subtraction gives ascending order: for -60 against -70 the result is 10, so the stronger
     * signal sorts after the weaker one.
     */
    @Override
    public int compareTo(final BeaconSignal beaconSignal)
    {
        if (beaconSignal instanceof SignalStrength)
        {
            final SignalStrength other = (SignalStrength) beaconSignal;
            return strength - other.getStrength();
        }

        // Any BeaconSignal of another class compares as equal, so mixed lists keep no defined
        // order between the two kinds.
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public SignalStrength createFromParcel(Parcel parcel)
        {
            return new SignalStrength(parcel);
        }

        public SignalStrength[] newArray(int size)
        {
            return new SignalStrength[size];
        }
    };

    /**
     * Reads the single int that writeToParcel wrote; both sides must keep the same field order.
     */
    public SignalStrength(Parcel parcel)
    {
        strength = parcel.readInt();
    }

}
