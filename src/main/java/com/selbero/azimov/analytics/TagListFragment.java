/*
 * Shows attendees for one FilterOption through two chained cursor loaders. onResume restarts
 * loader 1232, which loads serials for the option from AttendeeTags. When that load finishes, the
 * serials are joined with commas and loader 122 is restarted with them to query matching
 * attendees, and that cursor is swapped into the adapter. setContainer builds a header showing a
 * TagView for the same option. Most other lifecycle calls are forwarded to LifecycleDispatcher
 * with this object.
 */
package com.selbero.azimov.analytics;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeTags;
import com.selbero.azimov.preferences.BottomBarFragment;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.TagView;

import androidx.loader.content.Loader;

public class TagListFragment implements BottomBarFragment, LoaderManager.LoaderCallbacks<Cursor> {

    private final AttendeeCursorAdapter adapter;
    private final Nav tagsSource;
    private final LoaderManager loaderManager;
    private final Context context;
    private FilterOption tagList;
    private AttendeeTags tagStore;

    public TagListFragment(LoaderManager loaderManager, FilterOption tagList,
                           ScreenHost host) {
        this.context = host.getContext2();
        this.tagsSource = host.getContent();
        adapter = new AttendeeCursorAdapter(host.getActivity());
        tagStore = new AttendeeTags();
        this.tagList = tagList;
        this.loaderManager =loaderManager;
    }

    @Override
    public void setContainer(ViewGroup container) {
        int padding = AppUtils.dpToPixels(10);
        container.setPadding(padding,padding,padding,padding);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the container itself, so the lookup below
        // searches the whole container for the holder.
        View layout = inflater.inflate(LayoutIds.header_tag_list,container,true);
        ViewGroup frameLayout = (ViewGroup)layout.findViewById(ViewIds.layout_tag_holder);
        LinearLayout layout1 = new TagView(tagList,tagsSource, null);
        // Clears any click listener on the tag view, so tapping it runs no action here.
        layout1.setOnClickListener(null);
        frameLayout.addView(layout1);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unknown ids get an empty loader rather than null.
        switch (id) {
            case  122:
                // args is read without a null check, so loader 122 must be started with the bundle
                // built in restartWithSerials.
                return Attendee.queryBySearch(context, args.getString("extra_serials"));
            case 1232:
                return tagStore.createTagLoader(tagList);
            default:
                return CursorLoader.createEmpty(context);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 1232:
                restartWithSerials(data);
                break;
            case 122:
                // attendees
                if (adapter != null) {
                    adapter.swapCursor(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rewinds first so the loop reads every row, whatever the cursor's current position. Column 0
     * of each row is appended, so rows "A1" and "B2" give "A1,B2", and an empty cursor gives an
     * empty string.
     */
    protected void restartWithSerials(Cursor data) {
        StringBuilder serials = new StringBuilder();
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            if (serials.length()!=0) {
                serials.append(",");
            }
            serials.append(data.getString(0));
        }
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("extra_serials",serials.toString());
        // restartLoader replaces any running attendee query with one for the new serials, so the
        // list follows the latest tag result.
        loaderManager.restartLoader(122, loaderArgs, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter holds only the attendee cursor, so only that one is released here; the tag
        // cursor is used up in onLoadFinished.
        if (loader.getId() == 122) { // attendees
            if (adapter != null) {
                adapter.swapCursor(null);
            }
        }
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void setBottomBar(BottomBarView view) {}

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onResume() {
        // Restarting rather than initLoader reloads the tags on every resume, and that in turn
        // restarts the attendee query.
        loaderManager.restartLoader(1232, null, this);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.dispatchRestart(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public View getContentView() {
        return null;
    }
}
