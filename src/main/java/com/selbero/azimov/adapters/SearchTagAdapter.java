/*
 * Offers attendee tags from a cursor as auto-complete rows. The tag text is read from the cursor's
 * first column and wrapped as an AttendeeTag, both for display and for getItem.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.preferences.FilterOption;

public class SearchTagAdapter  extends CursorAdapter {
    public SearchTagAdapter(Context context, Cursor cursor)
    {
        super(context, cursor);
    }


    /**
     * Create tag option from cursor
     */
    protected FilterOption createTag(Cursor cursor){
        // Column 0 of the cursor must hold the tag text.
        String tag = cursor.getString(0);
        AttendeeTag option = new AttendeeTag(tag);
        return option;
    }

    @Override
    public void bindView(View cview, Context context, Cursor cursor) {
        FilterOption tag = createTag(cursor);
        TextView tvOption = (TextView) cview.findViewById(ViewIds.txt_tag_name);
        tvOption.setText(tag.getName());
    }

    @Override
    public Object getItem(int position){
        Cursor cursor = this.getCursor();
        // Moves the shared cursor, so anything reading it afterwards sees this row; each call
        // returns a new option object rather than the cursor.
        cursor.moveToPosition(position);

        return createTag(cursor);
    }
    /**
     * Inflate the view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(LayoutIds.row_auto_complete, parent, false);
        return v;
    }
}
