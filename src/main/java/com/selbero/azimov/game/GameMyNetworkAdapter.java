/*
 * Binds attendee rows from a cursor whose columns are read by position: id, first name, last name
 * and picture URL at indexes 0 to 3. It starts with no cursor, so rows appear only after the owner
 * swaps one in. Tapping a row dispatches that attendee through ReplaceInfoUtil.
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

/**
 * Adapter to display the attendees of the game network.
 */
public class GameMyNetworkAdapter extends CursorAdapter {

    public GameMyNetworkAdapter(Fragment fragment) {
        super(fragment.getActivity(), null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor's last row is drawn invisible and unclickable, so a cursor of five rows shows
        // four attendees followed by a blank slot.
        if (cursor.getPosition() == getCount() - 1) {
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);

            return;
        } else {
            // Views are recycled, so visibility must be restored here after a view was used for
            // the last row, and the click listener below is replaced on every bind.
            view.setVisibility(View.VISIBLE);
        }

        final long attendeeId = cursor.getLong(0);
        String firstName = cursor.getString(1);
        String lastName = cursor.getString(2);
        String imageUrl = cursor.getString(3);
        String role = cursor.getString(4);

        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl((ImageView)
                view.findViewById(ViewIds.game_my_network_attendee_picture), imageUrl);
        loader.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
        loader.load();

        TextView name = (TextView) view.findViewById(ViewIds.game_my_network_attendee_name);
        name.setText(firstName + " " + lastName);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Attendee attendee = new Attendee(attendeeId);
                ReplaceInfoUtil.dispatch(attendee);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(LayoutIds.game_my_network_attendee, parent, false);
    }
}
