package com.selbero.azimov.enums;

import app.proxy.ViewIds;
/**
 * Identifies the panel in the layout.
 */
public enum PanelSide {
    /**
     * Each side maps to the view id of the frame that holds its panel.
     */
    left(ViewIds.frame_master),
    right(ViewIds.frame_slave);

    public final int holder;

    PanelSide(int h) {
        holder = h;
    }
}
