/*
 * Declares the key for a venue's details display type. The BaseColumns interface adds the standard
 * _ID and _COUNT column names.
 */
package com.selbero.azimov.venuecolumns;

import android.provider.BaseColumns;

public final class VenueDisplayColumns implements BaseColumns {

    public static final Object DETAILS_DISPLAY_TYPE = "venue.details_display_type";
}
