/*
 * Opens the multi-event picker for a selected position, treating the position as the category id.
 * It passes the date, distance and name sort titles in the order CategoryPagerAdapter assigns them
 * to tabs 0, 1 and 2.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.MultiEventPickerActivity;
import com.selbero.azimov.cache2.PidCache;

public class EventPickerLauncher implements PositionListener {
    private Context context;

    public EventPickerLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void onPosition(int position) {
        // start picker
        Bundle args = new Bundle();
        args.putInt("EXTRA_CATEGORY", position);
        // Reordering this array changes which title labels each tab, since titles are matched to
        // fragments by index.
        args.putStringArray("KEY_ARRAY_NAMES", new String[]{
                PidCache.SortOrder.DATE.getDisplayName(),
                PidCache.SortOrder.DISTANCE.getDisplayName(),
                PidCache.SortOrder.NAME.getDisplayName()
        });
        Intent pickerIntent = new Intent(context, MultiEventPickerActivity.class);
        pickerIntent.putExtras(args);
        context.startActivity(pickerIntent);
    }
}
