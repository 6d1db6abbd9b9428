/*
 * Declares a class with no fields whose only constructor takes a boolean.
 */
package com.selbero.azimov.schedule;

public class AnimationFlag {

    public AnimationFlag(boolean next) {
    }
}
