/*
 * Single-method check that takes an int and returns whether it passes.
 */
package com.selbero.azimov.favorite;

public interface IntConditionCheck {
  boolean test(int value);
}
