package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * The list of entries
 */
public class ActionListHolder {

    /**
     * The items of the holder.
     */
    private final ArrayList<LeaderboardEntry> items;

    /**
     * Constructs a new instance.
     *
     * @param items The items
     */
    public ActionListHolder(ArrayList<LeaderboardEntry> items) {
        // The list is kept by reference, not copied.
        this.items = items;
    }

    /**
     * Gets items.
     *
     * @return The items.
     */
    public ArrayList<LeaderboardEntry> getItems() {
        return items;
    }
}
