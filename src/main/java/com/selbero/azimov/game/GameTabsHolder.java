package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * Holds a list of game tabs
 */
public class GameTabsHolder {

    /**
     * The tabs
     */
    private final ArrayList<GameTab> tabs;

    /**
     * Constructor
     *
     * @param tabs the tabs
     */
    public GameTabsHolder(ArrayList<GameTab> tabs) {
        // The list is stored by reference, so later changes to it show through getTabs.
        this.tabs = tabs;
    }

    /**
     * Get the tabs
     *
     * @return the tabs
     */
    public ArrayList<GameTab> getTabs() {
        return tabs;
    }
}
