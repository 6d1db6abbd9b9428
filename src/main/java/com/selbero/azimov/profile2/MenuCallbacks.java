package com.selbero.azimov.profile2;

import android.view.Menu;
import android.view.MenuItem;

import com.selbero.azimov.favorite2.Nav;

/**
 * Hooks to override the main menu
 */
public class MenuCallbacks {

    /**
     * Callback for fragments to modify the menu
     * @param nav
     * @param menu
     */
    public void onPrepareMenu(
            final Nav nav,
            final Menu menu) {

    }

    /**
     * Called when a menu item is clicked
     * @param nav
     * @param menu
     * @return true if hanlded
     */
    public boolean onMenuItemSelected(
            final Nav nav,
            final MenuItem menu) {
        // Default does not consume the click, so standard handling continues; subclasses return
        // true to stop it.
        return false;
    }

    /**
     * Called when the menu is closed
     * @param nav
     * @param menu
     */
    public void onMenuClosed(
            final Nav nav,
            final Menu menu) {

    }

    /**
     * Called when a menu item is clicked
     * @param nav
     * @param menu
     * @return true if hanlded
     */
    public boolean onMenuItemClicked(
            final Nav nav,
            final MenuItem menu) {
        // Same default as onMenuItemSelected: not consumed.
        return false;
    }
}
