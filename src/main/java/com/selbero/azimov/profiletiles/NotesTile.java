/*
 * A profile tile that is always shown. It shows how many notes are saved as its subtitle and opens
 * the tabbed pager screen.
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.TabbedPagerFragment;
import com.selbero.azimov.database.NoteFavorites;

public class NotesTile extends ResourceProfileTile {
    public NotesTile(String title) {
        super(title);
    }

    @Override
    public String getSubtitle(Context c) {
        // Unlike InboxTile, this count needs no Context; for example, 5 saved notes give "5".
        int count = NoteFavorites.countNotes();
        return "" + count;
    }

    @Override
    public int getOrder() {
        // Uses the notes drawable id as the ordering value.
        return DrawableIds.ic_my_profile_notes;
    }

    @Override
    public Nav getDestination() {
        // Navigates by fragment class rather than by path.
        return Nav.forClass(TabbedPagerFragment.class);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getBackgroundName() {
        return "my_profile_notes_bg";
    }

    @Override
    protected String getCircleName() {
        return "my_profile_notes_circle";
    }
}
