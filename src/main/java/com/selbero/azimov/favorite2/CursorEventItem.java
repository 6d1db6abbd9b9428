/*
 * List entry that snapshots one event row from a cursor and later binds it to a view through a
 * weakly held EventAdapter. The constructor reads the start date and copies every column of the
 * current row as a string into a one-row MatrixCursor, so the source cursor can move on. wrapView
 * reuses or creates an adapter view, binds the copy to it and wires a click that dispatches the
 * event id.
 */
package com.selbero.azimov.favorite2;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import com.selbero.azimov.Controller;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.preferences.DatedView;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The cursor event item
 */
public class CursorEventItem implements DatedView {

    /**
     * The date
     */
    private Date date;

    /**
     * The cursor
     */
    private Cursor cursor;

    /**
     * The context
     */
    private Context context = Controller.getAppContext();

    private final WeakReference<EventAdapter> itemsRef;

    private final Event2 itemId;

    public CursorEventItem(
            final Cursor cursor,
            final EventAdapter eventAdapter) {
        itemsRef = new WeakReference<>(eventAdapter);

        // The cursor must already sit on a row; time_start and _id are looked up by column name.
        date = DatabaseHelper.getDate(cursor, cursor.getColumnIndex("time_start"));

        // Copy the row so the cursor can be recycled
        final MatrixCursor freeCursor = new MatrixCursor(cursor.getColumnNames());
        final Object[] data = new Object[cursor.getColumnCount()];
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Each value is copied as a string, so numeric columns reach bindView as text.
            data[i] = cursor.getString(i);
        }
        freeCursor.addRow(data);
        freeCursor.moveToFirst();
        this.cursor = freeCursor;
        // The id is read from the source cursor, still on the same row; moveToFirst above only
        // moved the copy.
        this.itemId = new Event2(cursor.getInt(
                cursor.getColumnIndex("_id")));
    }


    @Override
    public View wrapView(View view) {

        final EventAdapter adapter =
                itemsRef.get();
        // When the adapter has been collected a blank view is returned so the list can still fill
        // the position.
        if (adapter == null) {
            return new View(Controller.getAppContext());
        }

        // If we have a reusable card
        if (view == null || view.getTag(ViewIds.tag_view_holder_id) == null) {

            // Create the view
            view = adapter.newView(context, cursor, null);


        }
        // A single-column row is not bound.
        if (cursor.getColumnCount() > 1) {
            // Bind the info to the view
            adapter.bindView(view, context, cursor);
        }
        // The listener is set on each call because a reused view still holds the listener of the
        // row it showed before.
        view.findViewById(ViewIds.content_layout)
                .setOnClickListener((_view) -> {
                    ReplaceInfoUtil.dispatch(itemId);
                });

        return view;
    }

    @Override
    public Date getDate() {
        return date;
    }

}
