package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.QueryBuilder;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

/**
 * Detail section that lists the favorites of the attendee given as data source, reloading whenever
 * a favorite changes.
 */
public class FavoriteSection extends AdapterSection implements LifecycleCallbacks {

    /**
     * Query for the favorites of the attendee
     */
    public QueryBuilder detailItem;

    /**
     * Create the instance
     *
     * @param cursor the favorite cursor
     * @param fragment the fragment
     * @param dataSource the data source
     */
    public FavoriteSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
    }

    @Override
    protected void initLoader() {
        // The favorites query is built off the main thread; the base loader starts only afterwards
        // on the main thread, so detailItem is already set when the loader is created.
        ThreadPools.getSinglePool().execute(() -> {
            // The data source must be an Attendee, otherwise this cast throws on the worker
            // thread.
            detailItem = FriendsDatabase.getInstance().buildFavoritesQuery(((Attendee) dataSource));
            AppUtils.runOnMainThread(() -> super.initLoader());
        });
    }

    @Override
    protected RowAdapter createAdapter() {
        FragmentActivity activity = getFragmentHost();
        // Without a host activity no adapter can be built, so null is returned.
        if (activity == null) {
            return null;
        }

        // The adapter starts with no cursor; rows arrive when the loader delivers its result.
        return new EventAdapter(activity, null, clickListener, "");
    }

    /**
     * Register for event bus
     */
    @Override
    public void onStop() {
        // Event bus registration happens here and is undone in onRestart or onDestroy.
        EventBus.register(this);
    }

    /**
     * Unregister from event bus
     */
    @Override
    public void onRestart() {
        EventBus.unregister(this);
    }

    /**
     * Get state of the section
     */
    @Override
    public ListSection.SectionState getState() {
        return super.getState();
    }

    /**
     * On favorite change reload the section
     *
     * @param change the changed favorite
     */
    @Subscribe
    public void onFavoriteChange(FavoriteChange change) {
        // reload with the change
        initLoader();
    }

    /**
     * Relies on detailItem having been set by initLoader before the loader is requested.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // create the loader with the favorites query
        return new CursorLoader(Controller.getAppContext(), detailItem);
    }

    /**
     * A tap on a row builds an Event2 from the row's tag id and queues its background task.
     */
    private View.OnClickListener clickListener = (view) -> {
        long tagId = EventAdapter.getTagId2(view);

        // create the event object and queue its background task
        new Event2(tagId).queueBackgroundTask();
    };

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle state) {
        LifecycleDispatcher.dispatchCreate(this, state);
    }

    @Override
    public void onRestore(Bundle state) {
        LifecycleDispatcher.dispatchRestore(this, state);
    }

    @Override
    public void onResume() {
        // The resume callback forwards to the dispatcher's resume entry.
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onSave(Bundle state) {
        LifecycleDispatcher.dispatchSave(this, state);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        // unregister from the event bus
        EventBus.unregister(this);
        // The destroy callback forwards to the dispatcher's destroy entry.
        LifecycleDispatcher.dispatchDestroy(this);
    }

}
