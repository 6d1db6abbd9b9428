package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.proxy.ViewIds;
import com.selbero.azimov.adapters.AttendeeAdapter;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.view.BottomBarView;

import app.extensions.StringResources;
import app.info.ProductBase;
import app.sync.TrackingEvent;

/**
 * Represents a fragment supplying a view that allow the user to share items.
 */
public class FriendsShareFragment extends FriendsFragment {

    //region ==Data==

    /**
     * {@inheritDoc}
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Return all private friends
        return FriendsDatabase.getInstance().getPrivateFriendsLoader(getActivity());
    }
    //endregion

    //region ==UI==

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addInviteBar() {
        // The share screen does not show the invite bar, so it is hidden when present.
        BottomBarView bottomBar = BottomBarUtils.findBottomBar(getView(), ViewIds.bbv_bottom_bar);
        if (bottomBar != null) {
            // Hide the bar
            bottomBar.setVisibility(View.GONE);
        }
    }
    //endregion

    //region ==Data==

    /**
     * Returns the share status text to use in the attendee adapter
     *
     * @return the share status text
     */
    @Override
    protected String getShareStatusText() {
        // Every row shows the same share status text.
        return StringResources.getString("share_my_sched_all_friends");
    }
    //endregion

    //region ==Adapter==

    /**
     * Creates the attendee adapter
     */
    @Override
    protected void createAdapter() {
        adapter = new AttendeeAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's view carries its TrackingEvent as its tag; a click logs that event.
                TrackingEvent tracking = (TrackingEvent) v.getTag();
                ProductBase.getInstance().createLogger().initWithEvent(getActivity(), tracking);
            }
        });
    }
    //endregion

    //region ==Analytics==

    /**
     * Does not post the event.
     *
     * @param event the event
     */
    @Override
    protected void postEvent(com.commonsware.cwac.merge.MergeAdapter event) {
        // Do nothing
    }
    //endregion
}
