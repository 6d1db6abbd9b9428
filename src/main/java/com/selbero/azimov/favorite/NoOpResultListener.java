package com.selbero.azimov.favorite;

import com.selbero.azimov.preferences.BooleanCallback;

/**
 * A boolean callback that ignores the result.
 */
public class NoOpResultListener implements BooleanCallback {

  /**
   * Result is deliberately ignored.
   */
  @Override
  public void onResult(Boolean result) {
  }

}
