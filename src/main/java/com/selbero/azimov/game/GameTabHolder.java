package com.selbero.azimov.game;

/**
 * Holds game score data
 */
public class GameTabHolder {

    /**
     * The data
     */
    private final GameScore data;

    /**
     * Constructor
     * @param data the data to use
     */
    public GameTabHolder(GameScore data) {
        // The score is stored as given, and may be null.
        this.data = data;
    }

    /**
     * Get the data
     * @return the data
     */
    public GameScore getData() {
        return data;
    }
}
