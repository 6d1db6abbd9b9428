/*
 * Single-method callback invoked with no arguments.
 */
package com.selbero.azimov.favorite;

public interface NoArgCallback {
  void onDone();
}
