/*
 * Single-method callback that runs a task and reports a boolean result.
 */
package com.selbero.azimov.favorite;

public interface ConditionTask {
  boolean run();
}
