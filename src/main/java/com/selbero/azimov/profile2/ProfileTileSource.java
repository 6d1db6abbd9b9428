package com.selbero.azimov.profile2;

import com.selbero.azimov.preferences.ActionItemProvider;

import java.util.List;

/**
 * Provides the tiles shown on the profile screen.
 */
public interface ProfileTileSource {

    /**
     * Returns the tiles to show; ProfileTileFactory never returns null here.
     */
    List<ActionItemProvider> getTiles();
}
