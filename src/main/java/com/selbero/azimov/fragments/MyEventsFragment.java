/*
 * Lists the signed-in user's upcoming and attended events in two sections of a merged adapter.
 * onResume checks authentication and shows any cached list. It then either refreshes the tokens,
 * when their expiry time has passed, or downloads straight away. The download runs on its own
 * thread and reports to downloadCallback, which turns the JSON into a parenthesised,
 * comma-separated list of EventID values stored under "PREF_CACHE_MY_EVENTS". It then calls
 * showEvents on the UI thread, which queries PidCache for the upcoming and expired events with
 * those ids. The inherited state field decides what updateStatusIndicator shows.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.JsonGetRequest;
import com.selbero.azimov.services.StringRequest;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.services.SyncRefreshTokenRequest;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;

import com.commonsware.cwac.merge.MergeAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download and combine the upcoming and attended events of the logged in user.
 */
public class MyEventsFragment extends AbsMultiEventPicker {

    /**
     * Both adapters are created in buildEventList; clearAdapters and showEvents assume that method
     * has already run.
     */
    private EventCursorAdapter upcomingAdapter;
    private EventCursorAdapter attendedAdapter;

    /**
     * Built in createItemClickListener, which setupContent calls; requestEvents passes it to the
     * downloader.
     */
    private StringRequest.StringCallback downloadCallback;

    /**
     * Clears all adapters.
     */
    private void clearAdapters() {
        // Empties both sections, so events from an earlier session stay hidden while the user is
        // not authenticated.
        upcomingAdapter.swapCursor(null);
        attendedAdapter.swapCursor(null);
    }

    @Override
    public void buildEventList(Context context, MergeAdapter adapter) {
        // Both sections share itemClickListener and differ only in their header string.
        upcomingAdapter = new EventCursorAdapter(context, LayoutIds.row_2lines, getString(StringResourceIds2.multievent_picker_upcoming_events), null, itemClickListener);
        adapter.addAdapter(upcomingAdapter);

        attendedAdapter = new EventCursorAdapter(context, LayoutIds.row_2lines, getString(StringResourceIds2.multievent_picker_attended_events), null, itemClickListener);
        adapter.addAdapter(attendedAdapter);
    }

    @Override
    public void showEvents(Context context) {
        // Stops when isDetached() reports the fragment is no longer usable.
        if (isDetached()) {
            return;
        }

        
        // Without a cached id list, neither the adapters nor the state change here.
        if (PreferenceStore.getInstance().contains2("PREF_CACHE_MY_EVENTS")) {
            String ids = PreferenceStore.getInstance().getString4("PREF_CACHE_MY_EVENTS", "()");

            // get and write cursor
            Cursor upcoming = PidCache.getInstance(context).getUpcomingByOriginalIds(ids, "time_start");
            // Upcoming events are sorted ascending by time_start and attended ones descending, so
            // the most recently attended event comes first.
            Cursor expired = PidCache.getInstance(context).getExpiredByOriginalIds(ids, "time_start DESC");

            // write
            CursorUtils.close(upcomingAdapter.swapCursor(upcoming));
            // swapCursor returns the previous cursor, which is closed here; the new cursor stays
            // open inside the adapter.
            CursorUtils.close(attendedAdapter.swapCursor(expired));

            // check
            if (upcomingAdapter.getCount() > 0 || attendedAdapter.getCount() > 0) {
                // SUCCESS when either section has at least one row, EMPTY only when both are
                // empty.
                state = PickerState.SUCCESS;
            } else {
                state = PickerState.EMPTY;
            }

            updateStatusIndicator();
        }
    }

    @Override
    public void loadCachedEvents(Context context, String data) {
        // empty ids
        String ids = "";

        // get json array
        try {
            // The data is expected to be a JSON array of objects, each with an "EventID". For
            // example, [{"EventID":"12"},{"EventID":"34"}] builds "12,34", which is stored as
            // "(12,34)". On a JSONException the loop stops, and the ids gathered so far are still
            // stored; input that is not an array stores "()".
            JSONArray jsonArray = new JSONArray(data);

            // process
            for (int i = 0; i < jsonArray.length(); i++) {
                // get json object
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // append comma if needed
                if (ids.length() > 0) {
                    // A comma goes only between ids, never before the first one.
                    ids += ",";
                }

                // append
                ids += jsonObject.getString("EventID");
            }
        } catch (JSONException e) {
            LogUtils.logVerbose(this, "refreshCache", e);
        }

        // Written even after a parse failure, using the same "()" shape that showEvents takes as
        // its default.
        PreferenceStore.getInstance().putString2("PREF_CACHE_MY_EVENTS", "(" + ids + ")");
    }

    @Override
    public void onResume() {
        super.onResume();

        // get source
        ApiRequest source = createEventSource();
        
        // get activity
        final Activity context = getActivity();
        
        // An unauthenticated user gets empty sections and AUTH_REQUIRED; nothing is requested.
        if (!isAuthenticated()) {
            clearAdapters();
            
            // show no events if we're not authenticated
            state = PickerState.AUTH_REQUIRED;
        } else {
            // defaults to loading if previously set to auth required
            if (state == PickerState.AUTH_REQUIRED) {
                // Only AUTH_REQUIRED is reset, so a user who has just logged in sees loading,
                // while other states are kept as they are.
                state = PickerState.LOADING;
            }

            // When online, any cached list is shown first. Then, if the token expiry time from
            // getCacheTimeout is earlier than now, the tokens are refreshed before the request;
            // otherwise the events are requested directly.
            if (NetworkUtils.isNetworkAvailable()) {
                // check for cache
                if (PreferenceStore.getInstance().contains2("PREF_CACHE_MY_EVENTS")) {
                    showEvents(context);
                }
                
                // check for cache invalidation
                long invalidation = getCacheTimeout();
                
                // check for excessive timeout
                if (System.currentTimeMillis() > invalidation) {
                    // refresh tokens first
                    refreshMyEvents();
                } else {
                    // get json
                    requestEvents(source);
                }
            } else {
                // Offline, a cached list is shown; without one the screen shows FAILED.
                if (!PreferenceStore.getInstance().contains2("PREF_CACHE_MY_EVENTS")) {
                    // show error
                    state = PickerState.FAILED;

                    updateStatusIndicator();
                } else {
                    showEvents(context);
                }
            }

        }

        // Runs on every path, so AUTH_REQUIRED is displayed too; on some paths the indicator is
        // updated twice.
        updateStatusIndicator();
    }

    /**
     * Refreshes the tokens and then requests the events.
     */
    private void refreshMyEvents() {
        // refresh tokens
        SyncRefreshTokenRequest.enqueue(getActivity(), (boolean status, int errorCode) -> { 
            // avoid errors if activity is destroyed
            if (getActivity() == null || getActivity().isFinishing()) {
                // The refresh result can arrive after the activity has finished, and then it is
                // ignored.
                return;
            }
            
            // x-activity
            AppUtils.runIfActivityAlive(getActivity(), () -> {
                // On success a fresh source is built, so the request is made after the token
                // refresh.
                if (status) {
                    requestEvents(createEventSource());
                } else {
                    // FAILED replaces only LOADING, so a cached list that is already shown as
                    // SUCCESS or EMPTY stays visible.
                    if (state == PickerState.LOADING) {
                        // set failed
                        state = PickerState.FAILED;
                        updateStatusIndicator();
                    }
                    
                    // A 401 from the token refresh opens the attendee login screen.
                    if (errorCode == 401) {
                        // open up login activity
                        Intent intent = new Intent(getActivity(), AttendeeLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        });
    }
    
    @Override
    protected void setupContent() {
        // Creates downloadCallback before any request can hand it to a downloader.
        createItemClickListener();

        initLoaders(getActivity());
    }

    @Override
    protected ApiRequest createEventSource() {
        // new API
        ApiRequest request = ApiRequest.create(Controller.getAppContext(), getString(StringResourceIds2.API_myevents_url));
        
        request.get();
        
        return request;
    }

    @Override
    protected void createItemClickListener() {
        super.createItemClickListener();

        // The two-argument onResult receives the downloaded text and its tag; the one-argument
        // overload handles a failure.
        downloadCallback = new StringRequest.StringCallback() {
            @Override
            public void onResult(String data, String tag) {
                // get activity
                final Activity context = getActivity();
                
                // sanity check
                if (context == null) {
                    return;
                }
                
                // set caching interval
                CacheRecordCache.getInstance(context).setInterval(tag, ConfigValues.multiEventCatalogRefreshIntervalMinutes() * 60);
                
                // The ids are stored before the detached check, so a later resume can show them
                // even if this fragment has gone. The caching interval above is the configured
                // minutes times 60, so 30 gives 1800.
                loadCachedEvents(context, data);

                // Stops here if the fragment has been detached, so nothing further is done on this
                // result.
                if (isDetached()) {
                    return;
                }

                // get activity again
                final Activity activity = getActivity();

                // sanity check
                if (activity == null) {
                    return;
                }

                // The callback can run on the download thread started in requestEvents, so the
                // adapter work is posted to the UI thread.
                activity.runOnUiThread(() -> {
                    // show events
                    showEvents(activity.getApplicationContext());
                });
            }

            @Override
            public void onResult(String errorCode) {
                // stop if fragment has been killed
                if (isDetached()) {
                    return;
                }

                // get parent
                Activity context = getActivity();
                
                // sanity check
                if (context == null) {
                    return;
                }
                
                // As on success, the state change is made on the UI thread, and only from LOADING,
                // so a cached list already shown stays visible.
                context.runOnUiThread(() -> {
                    // if we're loading, then we are failing
                    if (state == PickerState.LOADING) {
                        // show error
                        state = PickerState.FAILED;
                        updateStatusIndicator();
                    }
                });
            }
        };
    }

    @Override
    protected void updateStatusIndicator() {
        // The base handling runs first; only the EMPTY case is changed afterwards.
        super.updateStatusIndicator();
        
        // getString throws IllegalStateException when the fragment is not attached; it is caught
        // and logged, so late status updates do not crash.
        try {
            // configure
            switch (state) {
                case EMPTY:
                    // show empty view
                    emptyLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the button but keeps its space in the layout.
                    actionButton.setVisibility(View.INVISIBLE);
                    emptyText.setText(getString(StringResourceIds2.multievent_picker_no_my_event_msg));
                    break;
                default:
                    break;
            }
        } catch (IllegalStateException e) {
            LogUtils.logVerbose(this, "updateStatusIndicator", e);
        }
    }
    
    /**
     * Requests the event JSON from the desired location.
     *
     * @param source
     */
    @Override
    protected void requestEvents(ApiRequest source) {
        String baseUrl = source.buildUrl();
        
        // Stays null if the configured class cannot be constructed, and in that case no download
        // is started.
        StringRequest jsonDownloader = null;

        // look up override
        Class<?> jsonDownloaderClass = ConfigValues.favoriteSyncGetmyeventsClass();

        // check for null
        if (jsonDownloaderClass == null) {
            // Without a configured override class, the standard JsonGetRequest is used.
            jsonDownloader = new JsonGetRequest(getActivity(), baseUrl, downloadCallback);
        } else {
            // create downloader
            final Constructor<?> c;
            try {
                // An override class needs a public constructor taking Context, String and
                // StringCallback, and must be a StringRequest.
                c = jsonDownloaderClass.getConstructor(Context.class, String.class, StringRequest.StringCallback.class);

                try {
                    jsonDownloader = (StringRequest) c.newInstance(getActivity(), baseUrl, downloadCallback);
                } catch (java.lang.InstantiationException e) {
                    LogUtils.logWarning(this, "downloadCatalog", e);
                } catch (IllegalAccessException e) {
                    LogUtils.logWarning(this, "downloadCatalog", e);
                } catch (InvocationTargetException e) {
                    LogUtils.logWarning(this, "downloadCatalog", e);
                }
            } catch (NoSuchMethodException e) {
                LogUtils.logWarning(this, "downloadCatalog", e);
            }
        }

        // check
        if (jsonDownloader == null) {
            // With no downloader, no callback will ever run, so the state is left as it is, for
            // example LOADING.
            return;
        }

        // The request runs on a new thread, which is why the callbacks post their UI work with
        // runOnUiThread.
        new Thread(jsonDownloader).start();
    }
    
    /**
     * Gets cache timeout from correct source.
     */
    private long getCacheTimeout() {
        // check for external
        if (ConfigValues.multiDbPicker()) {
            // Compared against System.currentTimeMillis in onResume, so it is read as a time in
            // milliseconds.
            return SyncPreferences.getExternalTokenExpires();
        } else {
            return SyncPreferences.getDefaultTokenExpires(Controller.getAppContext());
        }        
    }
    
    /**
     * Checks for authentication based on options.
     */
    private boolean isAuthenticated() {
        // check for external
        if (ConfigValues.multiDbPicker()) {
            // Uses the same multiDbPicker flag as getCacheTimeout, so authentication and expiry
            // come from the same source.
            return SyncPreferences.hasExternalUser();
        } else {
            return SyncPreferences.isLoggedIn();
        }
    }
}
