package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * The game score model object
 */
public class GameScore {
    private Integer rank;
    private Integer players;
    private Integer score;

    /**
     * Create a new score instance
     *
     * @param json the json to parse
     */
    public GameScore(JSONObject json) {
        // has() is checked first so a missing field stays null, not optInt's default of 0.
        rank = json.has("rank") ? json.optInt("rank") : null;
        players = json.has("players") ? json.optInt("players") : null;
        score = json.has("score") ? json.optInt("score") : null;
    }

    /**
     * Create a new score instance
     */
    public GameScore() {
    }

    public Integer getScore() {
        return score;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getPlayers() {
        return players;
    }
}
