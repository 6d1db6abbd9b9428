package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Represents the code tab in game
 */
public class GameCodeTab extends GameTab implements Parcelable {
    private String code;

    /**
     * Parse the game tab from json
     *
     * @param tab the json object
     */
    public GameCodeTab(JSONObject tab) {
        super(tab);
        // A missing "code" becomes an empty string.
        this.code = tab.optString("code");
    }

    /**
     * Create the fragment that represents this tab
     *
     * @return the fragment
     */
    @Override
    public Fragment createFragment() {
        return GameMyCodeFragment.newInstance(this);
    }

    public String getCode() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first; GameCodeTab(Parcel) reads the code after them in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(code);
    }

    private GameCodeTab(Parcel in) {
        super(in);
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameCodeTab> CREATOR = new Parcelable.Creator<GameCodeTab>() {
        public GameCodeTab createFromParcel(Parcel in) {
            return new GameCodeTab(in);
        }

        public GameCodeTab[] newArray(int size) {
            return new GameCodeTab[size];
        }
    };
}
