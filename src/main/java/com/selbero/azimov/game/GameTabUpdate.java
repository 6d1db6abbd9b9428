package com.selbero.azimov.game;

/**
 * Event triggered when a game tab is updated
 */
public class GameTabUpdate {

    /**
     * The game tab that was updated
     */
    private final GameTab tab;

    /**
     * Constructor
     * @param tab the tab
     */
    public GameTabUpdate(GameTab tab) {
        // The tab is kept as given and may be any GameTab subtype. Receivers cast it.
        this.tab = tab;
    }

    /**
     * Get the tab that was updated
     * @return the tab
     */
    public GameTab getTab() {
        return tab;
    }
}
