/*
 * Single-method callback that receives a ListSection result.
 */
package com.selbero.azimov.favorite;

import com.selbero.azimov.preferences.ListSection;

public interface ResultCallback {

  void onResult(ListSection result);

}
