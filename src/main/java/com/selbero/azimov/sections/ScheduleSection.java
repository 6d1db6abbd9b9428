/*
 * Lists the events tied to a venue, an event type or an event, loads them through a cursor loader
 * and draws the rows into a ShowAllLayout. createView2 builds the layout and picks the adapter by
 * the resolved section type, and it starts the loader only when an adapter exists; onCreateLoader
 * then picks the query by the same type. When a fresh cursor arrives, countItems works out how
 * many past events to fold away and whether venues should be shown. The adapter then takes the
 * cursor, and refreshVisibility sets visibility, repopulates the layout and notifies the observer.
 * The section counts as visible only while the adapter has rows, and registration changes from the
 * event bus trigger the same refresh.
 */
package com.selbero.azimov.sections;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.EventCursorAdapter;
import com.selbero.azimov.adapters.EventVenueAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ViewProvider;
import com.selbero.azimov.services.RegistrationHolder;
import com.selbero.azimov.enums.ResultKind;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.view.ShowAllLayout;

import com.squareup.otto.Subscribe;
import app.config.ConfigValues;
import app.info.ProductBase;

import java.util.Date;

/**
 * Section that shows a schedule of events.
 */
public class ScheduleSection extends BaseDetailsSection implements
        LifecycleCallbacks {
    /** Adapter. */
    private EventAdapter adapter;

    /** Default listener */
    protected View.OnClickListener clickListener = view -> {
        // resolve the current kind
        if (isSectionType(ResultKind.EVENT) ||
                (isSectionType(ResultKind.INDEX) && ConfigValues.indexScheduleSectionFallthroughToVenue())) {
            // Both branches need a resolved section type. The view tag is read as a venue id: a
            // missing, non-numeric, zero or negative tag becomes -1, so an Integer tag of 0, for
            // example, looks up Venue(-1).
            Long id = -1L;
            Object tag = view.getTag();
            if (tag instanceof Long) {
                id = ((Long) tag) > 0 ? ((Long) tag) : -1L;
            } else if (tag instanceof Integer) {
                int value = (Integer) tag;
                id = value > 0 ? value : -1L;
            }
            Venue v = new Venue(id);
            // A venue that is not in the database shows a snackbar instead of opening anything.
            if (!v.existsInDatabase()) {
                SnackbarBuilder feedback = Feedback.snackbar(view);
                feedback.setMessageRes(
                        StringResourceIds2.event_detail_time_place_alert_venue_unavailable);
                feedback.show();
            } else {
                // open the venue
                ReplaceInfoUtil.dispatch(v);
            }
        } else {
            // otherwise open the tagged item
            MediaEntity.openCategory(EventAdapter.getTagId2(view));
        }
    };

    /** Count. */
    private int count = 0;

    /** Hidden items. */
    private int hiddenCount = 0;

    /**
     * Construct a schedule section
     *
     * @param cursor the section {@link Cursor}
     * @param fragment the {@link FragmentHost}
     * @param dataObject the data
     */
    public ScheduleSection(@NonNull Cursor cursor,
                           @NonNull FragmentHost fragment,
                           DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    /**
     * Init the adapter
     */
    private void initAdapter() {
        // With no live activity no adapter is made, so createView2 starts no loader and getState
        // reports hidden.
        FragmentActivity activity = getFragmentHost();
        if (activity != null) {
            // VENUE is checked before EVENT and INDEX; any other type, such as ATTENDEE, gets the
            // plain adapter.
            if (isSectionType(ResultKind.VENUE)) {
                // venue child adapter
                adapter = new EventCursorAdapter(activity, clickListener);
            } else if (isSectionType(ResultKind.EVENT)) {
                // row adapter
                adapter = ProductBase.getInstance().createListAdapter(activity, clickListener);
            } else if (isSectionType(ResultKind.INDEX)) {
                // index schedule
                adapter = ProductBase.getInstance().createFilterAdapter(activity, dataSource,
                        clickListener);
            } else {
                // row adapter
                adapter = ProductBase.getInstance().createPlainAdapter(activity, clickListener);
            }
        }
    }

    /**
     * Update over state changes.
     */
    private void refreshVisibility() {
        // The view field is set only after createView2 returns, so a refresh that comes earlier
        // stops here.
        if (view == null) {
            return;
        }

        if (getState() != SectionState.VISIBLE) {
            // hidden
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // attach adapter
        attachAdapter((ShowAllLayout) view);

        // refresh
        notifyChanged();
    }

    @Override
    public View createView2(ViewGroup parent) {
        // create the container
        ShowAllLayout container = new ShowAllLayout(parent.getContext());
        // create view provider
        container.setViewCreator(new ViewProvider() {
            // The adapter gets no view to reuse, so each call builds a fresh row. populate runs
            // only after attachAdapter has confirmed that the adapter is set.
            @Override
            public View getViewAt(int pos, ViewGroup group) {
                // row view
                return adapter.getView(pos, null, group);
            }

            @Override
            public View getEmptyView() {
                // context
                Context context = Controller.getAppContext();
                // create simple view
                View emptyView = new View(context);
                // layout
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // The empty view is a one-pixel, full-width line in the divider colour, and it
                // gets a 10 dp bottom margin when an event-venue adapter is showing venues.
                if (adapter instanceof EventVenueAdapter && ((EventVenueAdapter) adapter).isShowVenue()) {
                    // more spacing between rows
                    layoutParams.bottomMargin = AppUtils.dpToPixels(10);
                }
                emptyView.setLayoutParams(layoutParams);
                emptyView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.details_divider_line));
                return emptyView;
            }
        });
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // set ID
        container.setId(ViewIds.layout_schedule);
        container.setOrientation(LinearLayout.VERTICAL);
        // initialize the adapter
        initAdapter();
        // start loading once there is an adapter
        if (adapter != null) {
            // initialize the content loader
            initLoader();
        }
        return container;
    }

    @Override
    public SectionState getState() {
        // always visible if items in list
        if (adapter != null && adapter.getCount() > 0) {
            return SectionState.VISIBLE;
        } else {
            return SectionState.HIDDEN;
        }
    }

    /**
     * Listen for registration state changes.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onRegistrationStateChanged(RegistrationHolder evt) {
        // Any registration state event reruns the visibility refresh, which repopulates the rows
        // from the current adapter.
        refreshVisibility();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchResume(this);
    }

    /**
     * Attach adapter to the main container
     */
    private void attachAdapter(ShowAllLayout container) {
        if (adapter == null) {
            return;
        }

        // clear previous rows
        if (container.getChildCount() > 0) {
            // Old rows are removed first, so repopulating after each load does not stack duplicate
            // rows.
            container.removeAllViews();
        }
        // populate receives the number of rows to fold away and the total, both from the last
        // countItems run.
        container.populate(hiddenCount, count);
    }

    /**
     * The loader manager calls this after initLoader in createView2, using this section's loader
     * id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // resolve data source
        CursorLoader loader = CursorLoader.createEmpty(getContext());
        // Each case casts the data source to the type that its section type implies; any other
        // type, such as ATTENDEE, keeps the empty loader.
        switch (sectionType) {
            case VENUE:
                loader = ((Venue) dataSource).getEventsLoader(getContext());
                break;
            case INDEX:
                loader = ((EventType) dataSource).createEventsLoader(getContext());
                break;
            case EVENT:
                loader = ((Event2) dataSource).createEventLoader(getContext());
                break;
        }

        return loader;
    }

    /**
     * Loader finished
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The base implementation does nothing. The loader starts only when an adapter exists, so
        // the swap below needs no null check.
        super.onLoadFinished(loader, cursor);
        // Only a null cursor, or an open one that has not been moved yet, is processed. countItems
        // leaves the cursor after its last row, so a second delivery of the same cursor is
        // ignored.
        if (cursor == null || (!cursor.isClosed() && cursor.isBeforeFirst())) {
            // count
            if (cursor != null) {
                countItems(cursor);
            }
            // set in adapter
            adapter.swapCursor(cursor);
            // refresh
            refreshVisibility();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // remove
        if (adapter != null) {
            // The adapter stops using the previous cursor when the loader resets.
            adapter.swapCursor(null);
        }
    }

    /**
     * Count items.
     */
    private void countItems(Cursor cursor) {
        // total count
        count = cursor.getCount();

        // To detect multiple venues, the first non-zero venue serial is remembered, and any later
        // different serial sets the flag; a serial of 0 counts as unset.
        boolean multipleVenues = false;
        long lastVenueSerial = 0;

        // hidden
        int hidden = 0;
        int unhidden = 0;

        // count how many are already over
        while (cursor.moveToNext()) {
            // try stop time first
            String time = cursor.getString(Event2.eventColumns().indexOfName("event.time_stop"));
            // if stop time is null use start time
            if (TextUtils.isEmpty(time)) {
                // use the start time instead
                time = cursor.getString(Event2.eventColumns().indexOfName("event.time_start"));
            }

            // construct date value
            Date d = DateUtils2.DateValue.fromUtc(time).getDate();
            // An event whose stop time, or start time when the stop time is empty, lies before now
            // counts as over; a date that cannot be parsed counts as upcoming.
            if (d != null && d.before(DateUtils2.now())) {
                // already over
                hidden++;
            } else {
                // now
                unhidden++;
            }

            // a single row always shows its venue; otherwise detect a
            // venue change until multiple venues were found
            if (cursor.getCount() != 1) {
                if (!multipleVenues) {
                    // venue serial
                    long s = cursor.getLong(Event2.eventColumns().indexOfName("venue.serial"));
                    // detect if we have multi-venue
                    if (lastVenueSerial == 0) {
                        // set to venue serial
                        lastVenueSerial = s;
                    } else if (lastVenueSerial != s) {
                        // venue serial changed
                        multipleVenues = true;
                    }
                }
            } else {
                multipleVenues = true;
            }
        }

        // set the multi venue flag
        if (adapter instanceof EventVenueAdapter) {
            // set the option
            ((EventVenueAdapter) adapter).setShowVenue(multipleVenues);
        }

        // reset
        this.hiddenCount = 0;
        // With a threshold of 3, for example: 5 past and 4 upcoming hides all 5; 5 past and 1
        // upcoming hides 5 - 3 + 1 = 3, which leaves 3 rows shown; 1 past and 1 upcoming gives
        // max(0, -1) = 0. Without a view, nothing is hidden.
        if (hidden > 0 && view != null) {
            // threshold
            int threshold = ((ShowAllLayout) view).getThreshold();
            // check the threshold
            if (unhidden >= threshold) {
                // we can hide all the items
                this.hiddenCount = hidden;
            } else {
                // hide the threshold minus difference
                this.hiddenCount = Math.max(0, hidden - threshold + unhidden);
            }
        }
    }

    /**
     * -----------------------------------------------
     * <p>
     * Lifecycle convenience methods.
     * <p>
     * -----------------------------------------------
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // onRegistrationStateChanged receives events only after this registration has run, and
        // stops when onDestroy unregisters.
        AppUtils.runOnMainThread(() -> EventBus.register(this));
    }

    /**
     * This callback and the remaining lifecycle callbacks each forward the section to the
     * LifecycleDispatcher method named in their call.
     */
    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);

    }

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onRestore(Bundle instance) {
        LifecycleDispatcher.dispatchRestore(this, instance);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        // unregister from the event bus
        EventBus.unregister(this);
        LifecycleDispatcher.dispatchStop(this);
    }
}
