/*
 * Abstract list fragment that shows event entries from a cached API response and shows a status
 * panel whenever there is nothing to list. setupContent builds the click listener, lets the
 * subclass fill a MergeAdapter through buildEventList, and then calls loadEvents with the request
 * from createEventSource. loadEvents checks the network and the response cache keyed on the
 * request URL, and either shows cached events, marks the picker FAILED, or fetches fresh data. On
 * success the fetch callback stores the data through loadCachedEvents, sets the cache refresh
 * interval and calls showEvents on the UI thread. The shared state field drives
 * updateStatusIndicator, which needs the views assigned in onCreateView.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.CategoryInfo;
import com.selbero.azimov.model.ContentLoader;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.multievent.EventClickHandler;
import com.selbero.azimov.multievent.EventClickListener;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import com.commonsware.cwac.merge.MergeAdapter;

/**
 * The multi-event picker.
 */
public abstract class AbsMultiEventPicker extends BaseNavigationFragment2 {
    /**
     * Created in onAttach as an EventClickHandler for the host activity, so it is null before
     * attach; itemClickListener skips clicks while it is null.
     */
    protected EventClickListener itemListener;

    /**
     * The event state we are showing
     */
    protected PickerState state = PickerState.LOADING;
    /**
     * The item click listener
     */
    protected View.OnClickListener itemClickListener;
    /**
     * The extra button
     */
    protected Button actionButton;
    /**
     * The empty view
     */
    protected View emptyLayout;
    /**
     * The empty text.
     */
    protected TextView emptyText;

    /**
     * Init the loaders
     *
     * @param context the context
     */
    protected void initLoaders(Context context) {
        // The empty MergeAdapter is passed to buildEventList and is installed as the list adapter
        // only after the subclass has added its sections.
        MergeAdapter queries = new MergeAdapter();
        buildEventList(context, queries);
        setListAdapter(queries);
    }

    @Override
    protected void setupContent() {
        // Runs first so that itemClickListener is non-null when buildEventList runs and hands it
        // to the row adapters.
        createItemClickListener();

        initLoaders(getActivity());

        // A null source skips the cache and network checks in loadEvents and goes straight to
        // showEvents.
        loadEvents(createEventSource());
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // The status views exist by now, so the panel can reflect whatever state loading has
        // reached.
        updateStatusIndicator();
    }

    /**
     * Create the event source, may be NULL to do not load any content
     */
    protected ApiRequest createEventSource() {
        // Default source is the guides request for the stored app code; subclasses can override it
        // and return null to show only local content.
        return ContentLoader.buildGuidesRequest(AppStorage.getAppCode(Controller.getAppContext()));
    }

    /**
     * Create the item click listener to handle multi-event selection
     */
    protected void createItemClickListener() {
        // The clicked row must carry its Event as the view tag; rows with a null tag are ignored.
        itemClickListener = (View v) -> {
            if (itemListener != null) {
                Event event = (Event) v.getTag();
                if (event != null) {
                    itemListener.onEventClick(event);
                }
            }
        };
    }

    /**
     * Update state
     */
    protected void updateStatusIndicator() {
        // The status views are touched only when isAdded() allows it, since they are assigned in
        // onCreateView and may not exist yet.
        if (!isAdded()) {
            return;
        }

        // Fragment.getString needs an attached context and throws IllegalStateException without
        // one, so that case is logged instead of crashing.
        try {
            switch (state) {
                case LOADING:
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(StringResourceIds2.loading) + "...");
                    break;
                case AUTH_REQUIRED:
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(getString(StringResourceIds2.login).toUpperCase());
                    // A new listener is set each time AUTH_REQUIRED is shown; it opens the
                    // attendee login screen.
                    actionButton.setOnClickListener((View v) -> {
                        startActivity(new Intent(getActivity(), AttendeeLoginActivity.class));
                    });
                    emptyText.setText(getString(StringResourceIds2.multievent_picker_authentication_required));
                    break;
                case FAILED:
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(StringResourceIds2.multievent_picker_update_error_msg));
                    break;
                case EMPTY:
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(StringResourceIds2.multievent_picker_empty_msg));
                    break;
                case LOC_WAIT:
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(StringResourceIds2.multievent_picker_location_wait));
                    break;
                case SUCCESS:
                    // GONE removes the panel from the layout so the list gets the space, while the
                    // button stays INVISIBLE in every state except AUTH_REQUIRED.
                    emptyLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (IllegalStateException ex) {
            LogUtils.logWarning("com.selbero.azimov.fragments.AbsMultiEventPicker_F", "updateStatusIndicator", ex);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(LayoutIds.multieventpicker,
                container,
                false);

        // These fields stay null until this runs, which is why updateStatusIndicator first checks
        // isAdded().
        actionButton = root.findViewById(ViewIds.extra_button);
        emptyLayout = root.findViewById(ViewIds.empty_layout);
        emptyText = root.findViewById(ViewIds.empty_text);

        return root;
    }

    /**
     * Load the events.
     *
     * @param request the request
     */
    protected void loadEvents(ApiRequest request) {
        Context context = Controller.getAppContext();
        
        if (request == null) {
            showEvents(context);
        } else {
            // The request URL serves as the cache key; requestEvents rebuilds the same URL when
            // setting the interval, so both touch the same cache record.
            String cacheKey = request.buildUrl();

            // Offline there is no fetch: a cached record is shown, otherwise the picker reports
            // FAILED.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (!CacheRecordCache.getInstance(context).hasRecord(cacheKey)) {
                    // putting error message if we need to refresh and there is no cached content
                    state = PickerState.FAILED;
                    updateStatusIndicator();
                } else {
                    showEvents(context);
                }
            } else {
                // Online, cached content is shown at once and a stale record also triggers a
                // fetch, so showEvents can run twice, once now and once after the callback.
                if (CacheRecordCache.getInstance(context).hasRecord(cacheKey)) {
                    showEvents(context);
                }

                if (CacheRecordCache.getInstance(context).needsRefresh(cacheKey)) {
                    requestEvents(request);
                }
            }
        }
    }

    /**
     * Request event update
     *
     * @param request the request from createEventSource()
     */
    protected void requestEvents(ApiRequest request) {
        if (request == null) {
            return;
        }
        request
                .withCallback((ResultCallback) (boolean result, String data, boolean extra) -> {
                    if (result) {
                        // The application context is used so the response can still be stored
                        // after the fragment has gone.
                        Context ctx = Controller.getAppContext();

                        if (ctx == null) {
                            return;
                        }

                        // Save the received data
                        loadCachedEvents(ctx, data);

                        // Update the refresh interval of this cache entry
                        CacheRecordCache.getInstance(ctx).setInterval(request.buildUrl(), ConfigValues.multiEventCatalogRefreshIntervalMinutes() * 60);

                        // After the data is saved, stop here if isDetached() reports true, because the UI
                        // update below needs the fragment and its activity.
                        if (isDetached()) {
                            return;
                        }

                        final Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        // The callback thread is not guaranteed to be the main thread, so the list
                        // update is posted to the UI thread.
                        activity.runOnUiThread(() -> {
                            Context context = activity.getApplicationContext();

                            showEvents(context);
                        });
                    } else {
                        // A failed fetch stores nothing, so with no fragment or activity there is
                        // nothing left to do.
                        if (isDetached()) {
                            return;
                        }

                        final Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(() -> {
                            // Only a picker still in LOADING switches to FAILED, so a failed
                            // refresh leaves any state reached after cached events were shown
                            // unchanged.
                            if (state == PickerState.LOADING) {
                                state = PickerState.FAILED;
                                updateStatusIndicator();
                            }
                        });
                    }
                });

        request.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler gets the activity from getActivity, which is set by the time super.onAttach
        // returns.
        itemListener = new EventClickHandler(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Content comes from the MergeAdapter sections, so the fragment's own loader only ever
        // returns an empty cursor loader.
        return CursorLoader.createEmpty(Controller.getAppContext());
    }

    /**
     * Build the content list
     *
     * @param context
     * @param queries
     */
    public abstract void buildEventList(Context context, MergeAdapter queries);

    /**
     * Load and save the results based on the data obtained from the API
     *
     * @param context the context
     * @param data    the data to load
     */
    public abstract void loadCachedEvents(final Context context, final String data);

    /**
     * Show the events
     *
     * @param context
     */
    public abstract void showEvents(Context context);

    /**
     * The multi-event adapter
     */
    protected static class MultiEventAdapter extends androidx.cursoradapter.widget.ResourceCursorAdapter {
        /**
         * One listener is shared by all rows; headerText is set only by the second constructor and
         * may be null.
         */
        private View.OnClickListener clickListener;
        private String headerText;

        public MultiEventAdapter(Context context, int layout, Cursor c, View.OnClickListener clickListener) {
            // The fourth argument turns on the ResourceCursorAdapter auto-requery flag, so the
            // adapter requeries when the cursor's content changes.
            super(context, layout, c, true);
            this.clickListener = clickListener;
        }

        public MultiEventAdapter(Context context, int layout, String headerText, Cursor c, View.OnClickListener clickListener) {
            // Delegates to the first constructor, then adds the text for the first row's header.
            this(context, layout, c, clickListener);
            this.headerText = headerText;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Wrap the cursor in a model object for easier handling
            CategoryInfo catInfo = new CategoryInfo(cursor);

            // Set the tag for the click listener to obtain the item
            view.setTag(catInfo);

            // Attach listener.
            view.setOnClickListener(clickListener);

            // Obtain image view and load icon
            ImageView iv = view.findViewById(ViewIds.thumbnail);
            // Set on every bind because row views are recycled between positions.
            iv.setVisibility(View.VISIBLE);

            // Load icon
            ImageUtil.ImageLoader placement = ImageUtil.ImageLoader.intoUrl(iv, catInfo.getThumbImage());
            // The generic placeholder shows until the thumbnail URL finishes loading, and stays if
            // the load does not complete.
            placement.setPlaceholder(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.GENERIC));
            placement.load();

            // Title text
            TextView albumTitle = view.findViewById(ViewIds.title);
            // The row title is whatever the CategoryInfo string form returns for this cursor row.
            albumTitle.setText(catInfo.toString());

            // Header is shown only above the first row
            LinearLayout headerLayout = view.findViewById(ViewIds.header_layout);
            // Row layouts without a header_layout view skip header handling entirely.
            if (headerLayout != null) {
                // Clean up headers
                headerLayout.removeAllViews();

                // Only the row at cursor position 0 gets the header, and only if headerText is
                // non-empty; a recycled view has its old header removed above, so headers never
                // pile up.
                if ((cursor.getPosition() == 0) && !TextUtils.isEmpty(headerText)) {
                    ViewUtil.HeaderBuilder hb = ViewUtil.HeaderBuilder.create(context, headerText);
                    hb.setSubtitle("multievent_");
                    headerLayout.addView(hb.build(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Show header
                    headerLayout.setVisibility(View.VISIBLE);

                } else {
                    // Hide header
                    headerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The current state of the picker
     */
    public static enum PickerState {
        /**
         * updateStatusIndicator chooses the panel text and button visibility from these values,
         * and LOADING is the initial value.
         */
        LOADING,
        AUTH_REQUIRED,
        FAILED,
        EMPTY,
        LOC_WAIT,
        Page,
        SUCCESS
    }
}
