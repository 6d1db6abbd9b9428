package com.selbero.azimov.fragments;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.ScreenHost;

/**
 * Fragment displays a list of clickable items in a two panes view (with a detail view).
 */
public abstract class MasterListFragment extends AdListFragment implements ScreenHost {

    //region ==Attributes==

    /**
     * The {@link RowAdapter} for the list.
     */
    protected RowAdapter listAdapter2;
    /**
     * The entry currently selected.
     */
    protected int selectedIndex = -1;

    //endregion

    //region ==Content==

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getFragment() {
        // Returns null, so this list does not provide its own detail fragment.
        return null;
    }

    //endregion

    //region ==Counters==

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActive() {
        return false;
    }
    //endregion

    //region ==Menu==

    /**
     * {@inheritDoc}
     */
    @Override
    public SyncRole getDetailMode() {
        // Acts as the list side of the master and detail sync.
        return SyncRole.MASTER;
    }

    /**
     * Returns the title of the navigation item, or an empty string.
     */
    @Override
    public CharSequence getTitle() {

        Nav n = readNavigationItem();
        if (n != null) {
            return n.getTitleOrDefault();
        }

        return "";
    }
    //endregion

    //region ==CursorLoader==

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {

        // Update data
        if (listAdapter2 != null) {
            listAdapter2.swapCursor(data);
        }

        // Updates the list visibility with animation depending on the resumed state before handing
        // off to the superclass.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        super.onLoadFinished(loader, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Skips releasing the cursor while the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (listAdapter2 != null) {
            listAdapter2.swapCursor(null);
        }
    }

    //endregion
}
