/*
 * Supplies a Date on demand, so callers can read the current time from any source they are given.
 */
package com.selbero.azimov.util;

import java.util.Date;

public interface DateSource {
    public Date getDate();
}
