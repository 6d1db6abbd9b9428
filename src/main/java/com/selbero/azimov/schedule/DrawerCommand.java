/*
 * Immutable command giving a drawer position, an action to open, close or toggle it, and an
 * animation flag.
 */
package com.selbero.azimov.schedule;

public class DrawerCommand {
    public final int position;
    public final Action action;
    public final boolean animated;

    public DrawerCommand(int position, Action action) {
        // The two-argument form sets animated to false.
        this(position, action, false);
    }

    public DrawerCommand(int position, Action action, boolean animated) {
        this.position = position;
        this.action = action;
        this.animated = animated;
    }

    public enum Action {
        open, close, toggle
    }
}
