/*
 * Holds one leaderboard row parsed from JSON: rank, display name, points and attendee id.
 */
package com.selbero.azimov.game;

import org.json.JSONObject;

public class LeaderboardEntry {
    private int rank;
    private String name;
    private int points;
    private long id;

    /**
     * Missing fields become 0 or an empty string rather than failing.
     */
    public LeaderboardEntry(JSONObject object){
        rank = object.optInt("rank");
        name = object.optString("name");
        points = object.optInt("points");
        id = object.optLong("id");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }
}
