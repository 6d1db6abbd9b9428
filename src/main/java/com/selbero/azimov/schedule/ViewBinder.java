/*
 * Declares a class with no fields whose only constructor takes a FootFallTracking.
 */
package com.selbero.azimov.schedule;

import com.selbero.azimov.database.FootFallTracking;

public class ViewBinder {
    public ViewBinder(FootFallTracking cv) {}
}
