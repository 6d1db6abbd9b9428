/*
 * Shows the attendees in a my network tab as a grid. The tab arrives through the arguments bundle
 * set by newInstance. Its attendee ids are joined into a search query that a restarted loader
 * runs, and the results go to GameMyNetworkAdapter with one extra placeholder row appended. A
 * GameTabUpdate with the same tab key replaces the stored tab and reloads. The empty view explains
 * either an empty network or a missing attendee list permission.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ViewUtil;

import com.squareup.otto.Subscribe;

/**
 * The my network tab controller
 */
public class GameMyNetworkFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private GameMyNetworkAdapter adapter;
    /**
     * Read from the arguments in onCreate and replaced by matching bus updates; the loader reads
     * its attendees whenever it is created.
     */
    private GameMyNetworkTab tab;

    private void loadAttendees() {
        // restartLoader rather than initLoader, so each call builds a new query from the current
        // tab instead of reusing the old loader.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void setupEmptyView(View emptyView) {
        boolean canSyncAttendees = AttendeeApi.getInstance().canSyncAttendees();

        Drawable placeholder;

        // With sync allowed the empty view shows the themed empty network icon and title; without
        // it, an attendee placeholder and the no-permission text.
        if (canSyncAttendees) {
            ThemeManager.DrawableBuilder db = ThemeManager.DrawableBuilder.create(getActivity());
            db.withResource(DrawableIds.game_my_network_empty_icon);
            placeholder = db.build();
        } else {
            placeholder = ViewUtil.placeholderDrawable(getActivity(),
                    ViewUtil.PlaceholderType.ATTENDEE);
        }

        ((ImageView) emptyView.findViewById(ViewIds.empty_picture))
                .setImageDrawable(placeholder);

        int title = canSyncAttendees ?
                StringResourceIds2.game_my_network_empty_title : StringResourceIds2.no_permission_attendee_list;
        ((TextView) emptyView.findViewById(ViewIds.empty_title))
                .setText(title);
        // The subtitle is hidden in both cases.
        emptyView.findViewById(ViewIds.empty_subtitle).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance uses; requireArguments throws if the fragment was
        // created without arguments.
        tab = requireArguments().getParcelable("ARG_GAME_TAB_MY_NETWORK");
    }

    /**
     * Respond to GameTabs updates
     *
     * @param event the event
     */
    @Subscribe
    public void onGameTabUpdated(GameTabUpdate event) {
        // make sure the view exists
        if (getView() == null) {
            // Events can arrive before the view exists, when the adapter that the loader callbacks
            // use has not been created yet.
            return;
        }

        // only reload when this tab was updated
        if (tab.getKey().equals(event.getTab().getKey())) {
            // The cast relies on an update with this key carrying a GameMyNetworkTab.
            tab = (GameMyNetworkTab) event.getTab();
            loadAttendees();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_my_network, container, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ids [12, 34] become "12,34" for the search query.
        String ids = TextUtils.join(",", tab.getAttendees());
        return Attendee.queryBySearch(getContext(), ids);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // add the dummy row
        if (data != null && data.getCount() > 0) {
            String[] columns = new String[]{"_id", "first_name", "last_name", "picture_url", "subtitle"};
            MatrixCursor cursor = new MatrixCursor(columns);
            // One placeholder row with id -1 and empty text is appended only when there are
            // results, so an empty result still lets the grid show its empty view.
            cursor.addRow(new Object[]{-1, "", "", "", ""});
            Cursor mergedCursor = new MergeCursor(new Cursor[]{data, cursor});
            adapter.swapCursor(mergedCursor);
        } else {
            // Null or empty data is passed through unchanged.
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // The adapter exists only after onViewCreated, hence the null check.
            adapter.swapCursor(null);
        }
    }

    /**
     * Create a new instance of the my network fragment
     *
     * @param tab the my network tab
     * @return the fragment
     */
    public static GameMyNetworkFragment newInstance(GameMyNetworkTab tab) {
        GameMyNetworkFragment fragment = new GameMyNetworkFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_GAME_TAB_MY_NETWORK", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView grid = (GridView) view.findViewById(ViewIds.game_my_network_attendee_grid);
        // Created before loadAttendees because onLoadFinished swaps cursors into it.
        adapter = new GameMyNetworkAdapter(this);
        grid.setAdapter(adapter);

        // empty view
        View emptyView = view.findViewById(ViewIds.game_my_network_empty);
        setupEmptyView(emptyView);
        // The empty view is filled in before being attached, so the grid never shows it unstyled.
        grid.setEmptyView(emptyView);

        // load the view
        loadAttendees();
    }
}
