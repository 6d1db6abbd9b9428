package com.selbero.azimov.favorite;

/**
 * Public interface for a callback which must be executed once work is completed.
 */
public interface ActionCallback {

  /**
   * Called once the work is complete.
   */
  void onComplete();

}
