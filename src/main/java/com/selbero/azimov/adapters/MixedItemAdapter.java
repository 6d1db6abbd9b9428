/*
 * Shows DatedView items of several kinds in one ArrayAdapter, and each item builds its own row
 * through wrapView.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selbero.azimov.favorite2.CursorEventItem;
import com.selbero.azimov.favorite2.DateItem;
import com.selbero.azimov.favorite2.EventRow;
import com.selbero.azimov.preferences.DatedView;

import java.util.List;

public class MixedItemAdapter extends ArrayAdapter<DatedView> {

    public MixedItemAdapter(Context context, int resource, List<DatedView> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so an item matching several classes gets the first match;
        // any other item is type 0.
        if (getItem(position) instanceof DateItem) return 3;
        else if (getItem(position) instanceof CursorEventItem) return 1;
        else if (getItem(position) instanceof EventRow) return 2;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DatedView item = getItem(position);
        // The list offers only a convertView of the same view type, so wrapView receives a view
        // made for this kind of item.
        return item.wrapView(convertView);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every value getItemViewType returns; only 0 to 3 are used.
        return 20;
    }
}
