/*
 * Returns the screen qualifier. When advertising page matches are enabled, landscape gives
 * "matches-tablet" and any other orientation gives "matches-portrait"; otherwise the result is
 * plain "matches".
 */
package com.selbero.azimov.favorite2;

import android.content.res.Configuration;

import app.config.ConfigValues;

import com.selbero.azimov.Controller;

/**
 * Centralizes logic for determining screen qualifier, e.g. matches, matches-tablet or matches-portrait
 */
public class ScreenQualifiers {

  public static String getQualifier() {
    if (ConfigValues.advertisingPageMatchesEnabled()) {
      boolean landscape =
          Controller.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
      return landscape ? "matches-tablet" : "matches-portrait";
    } else {
      return "matches";
    }
  }

}
