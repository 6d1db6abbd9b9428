/*
 * Parses a my network tab, whose extra data is the list of attendee ids from the JSON "attendees"
 * array, and passes itself to GameMyNetworkFragment. The list is parcelled as a serializable after
 * the base tab fields.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The my network tab
 */
public class GameMyNetworkTab extends GameTab implements Parcelable {
    /**
     * Stays null when the JSON has no "attendees" array.
     */
    private ArrayList<Integer> attendees;

    /**
     * Create a new tab
     *
     * @param json the json object
     */
    public GameMyNetworkTab(JSONObject json) {
        super(json);

        JSONArray attendeesArr = json.optJSONArray("attendees");
        if (attendeesArr != null) {
            attendees = AppUtils.jsonArrayToIntegers(attendeesArr);
        }
    }

    /**
     * Create the fragment that represents this tab
     *
     * @return the fragment
     */
    @Override
    public Fragment createFragment() {
        return GameMyNetworkFragment.newInstance(this);
    }

    public ArrayList<Integer> getAttendees() {
        return attendees;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(attendees);
    }

    private GameMyNetworkTab(Parcel in) {
        super(in);
        // Read after the base fields, in the same order they were written; a list written as null
        // reads back as null.
        attendees = (ArrayList<Integer>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameMyNetworkTab> CREATOR = new Parcelable.Creator<GameMyNetworkTab>() {
        public GameMyNetworkTab createFromParcel(Parcel in) {
            return new GameMyNetworkTab(in);
        }

        public GameMyNetworkTab[] newArray(int size) {
            return new GameMyNetworkTab[size];
        }
    };
}
