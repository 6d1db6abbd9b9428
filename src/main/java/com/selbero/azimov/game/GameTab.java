package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * the base game tab
 */
public abstract class GameTab implements Parcelable {
    private String key;
    private String label;

    /**
     * Parse the game tab from json
     *
     * @param tab the json object
     */
    public GameTab(JSONObject tab) {
        // A missing label or key becomes an empty string, not null.
        this.label = tab.optString("label");
        this.key = tab.optString("key");
    }

    /**
     * Create the fragment that represents this tab
     *
     * @return the fragment
     */
    abstract public Fragment createFragment();

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(key);

    }

    protected GameTab(Parcel in) {
        label = in.readString();
        key = in.readString();
    }
}
