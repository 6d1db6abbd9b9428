package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

import com.selbero.azimov.util.DateUtils2;

/**
 * The model for capturing an individual unlock
 */
public class GameActionUnlock implements Parcelable {

    /**
     * The date on which the action was unlocked
     */
    private Date unlockedAt;

    /**
     * The number of times this action was unlocked
     */
    private Integer count;

    /**
     * The number of points of this unlock
     */
    private Integer points;

    /**
     * Get the number of times this was unlocked
     *
     * @return the count
     */
    public Integer getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeValue(points);
        // Minus one stands for a missing date, so an unlock at exactly epoch minus one millisecond
        // would read back as null.
        dest.writeLong(unlockedAt != null ? unlockedAt.getTime() : -1);
    }

    /**
     * Constructor
     *
     * @param json the json to use
     */
    public GameActionUnlock(JSONObject json) {
        if (json.has("unlocked_timestamp")) {
            unlockedAt = DateUtils2.DateValue.fromIso8601(json.optString("unlocked_timestamp")).getDate();
        }
        // Absent keys stay null instead of defaulting to zero, keeping "unknown" apart from a real
        // 0.
        count = json.has("count") ? json.optInt("count") : null;
        points = json.has("points") ? json.optInt("points") : null;
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: count, points, then
     * time.
     */
    private GameActionUnlock(Parcel in) {
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        points = (Integer) in.readValue(Integer.class.getClassLoader());
        long time = in.readLong();
        unlockedAt = time != -1 ? new Date(time) : null;
    }

    public static final Parcelable.Creator<GameActionUnlock> CREATOR = new Parcelable.Creator<GameActionUnlock>() {
        @Override
        public GameActionUnlock createFromParcel(Parcel in) {
            return new GameActionUnlock(in);
        }

        @Override
        public GameActionUnlock[] newArray(int size) {
            return new GameActionUnlock[size];
        }
    };
}
