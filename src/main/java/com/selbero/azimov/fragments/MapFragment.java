/*
 * Shows the current map region under a top bar whose title carries the region name and any tile
 * download or install progress. Zoom changes, and refresh events that match the current tiles URL,
 * re-read the map tag from MapRegion, update the label, show the region and restart loader 1. That
 * loader queries venues for the current region, zoom and optional visible bounds, and its cursor
 * goes to processVenueCursor. A tile download listener is attached between onResume and onPause,
 * and the savedState captured in onViewCreated decides whether the deep map is shown.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DeepMapSettings;
import com.selbero.azimov.util.TopBarStyler;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

/**
 * Fragment for viewing a map
 */
public class MapFragment
        extends AbstractMapFragment
        implements LoaderManager.LoaderCallbacks<Cursor>
        , VenueFilterFragment.Listener {

    /**
     * Holds the Bundle passed to onViewCreated; a non-null value means the fragment is being
     * restored, and shouldShowDeepMap then returns false.
     */
    private Bundle savedState;

    /**
     * Header title looked up in onViewCreated; the label methods and the download listener write
     * to it, so they rely on the view having been built.
     */
    private TextView titleView;

    /**
     * Progress callbacks are filtered to the current map tag and wrapped in
     * AppUtils.runIfFragmentAlive with this fragment before they touch titleView.
     */
    protected MapTileDownloader.TileDownloadListener downloadListener = new MapTileDownloader.TileDownloadListener() {

        // Highest download percent shown so far; only a larger value updates the title, so 40
        // followed by 35 leaves the text at 40%.
        int lastDownloadPercent = 0;

        // Separate high-water mark for unzip progress, so download and unzip percentages do not
        // suppress each other.
        int lastUnzipPercent = 0;

        @Override
        public void onDownloadProgress(final String tag, final int percent) {
            // Events for another tag are dropped, as are all events while currentMapTag is null
            // and any percent that does not increase.
            if (currentMapTag != null && currentMapTag.equals(tag) && percent > lastDownloadPercent) {
                lastDownloadPercent = percent;
                AppUtils.runIfFragmentAlive(MapFragment.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Builds the region name, a dash, the download text and the
                                // percentage in brackets, so 40 appears as " (40%)" at the end.
                                String text = getActiveRegionName() + " – " + SemanticStrings.getMapDownloadText() + " (" + percent + "%)";
                                titleView.setText(text);
                            }
                        });
            }
        }

        @Override
        public void onUnzipProgress(final String tag, final int percent) {
            if (currentMapTag != null && currentMapTag.equals(tag) && percent > lastUnzipPercent) {
                lastUnzipPercent = percent;
                AppUtils.runIfFragmentAlive(MapFragment.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                String activeRegionName = getActiveRegionName();
                                // Unlike the download path, a null region name leaves the title
                                // unchanged here.
                                if (activeRegionName != null) {
                                    String text = activeRegionName + " – " + SemanticStrings.getMapInstallText() + " (" + percent + "%)";
                                    titleView.setText(text);
                                }
                            }
                        });
            }
        }

        @Override
        public void onQueueChanged(final int queueSize, final int activeCount) {
            AppUtils.runIfFragmentAlive(MapFragment.this,
                    new Runnable() {
                        @Override
                        public void run() {
                            // With nothing queued or active, formatLabel rebuilds the normal label
                            // with a null tag; otherwise a download message with an ellipsis and
                            // no percentage is shown.
                            if (queueSize + activeCount == 0) {
                                formatLabel(null);
                            } else {
                                String text = getActiveRegionName() + " – " + SemanticStrings.getMapDownloadText() + "...";
                                titleView.setText(text);
                            }
                        }
                    });
        }
    };

    /**
     * Starts the venue loader
     */
    private void addDefaultPin(){
        // restartLoader discards any earlier cursor for ID 1, so the query runs again with the
        // zoom and bounds read in onCreateLoader at this moment.
        getLoaderManager().restartLoader(1, null, this);
    }


    /** {@inheritDoc} */
    @Override
    protected boolean shouldShowDeepMap() {
        // The deep map is shown only when the beacon map is enabled and the fragment is not being
        // restored from saved state.
        return DeepMapSettings.getInstance().isBeaconMapEnabled() && savedState == null;
    }

    /**
     * Shows the region for the given map tag
     */
    private void deepMapHandlesTag(String tag){

        // Pairs the tag with the current region serial from MapRegion.
        showRegion(tag, MapRegion.getCurrentSerial());

    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        // Removes this fragment's @Subscribe handlers from the event bus before the view, and with
        // it titleView, is torn down.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        // The download listener is attached only between onResume and onPause, pairing each add with a
        // remove.
        MapTileDownloader.getInstance().removeListener(downloadListener);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        MapTileDownloader.getInstance().addListener(downloadListener);
    }

    /**
     * Overwrite the label properly
     *
     * @param mapTag The map tag
     */
    protected void formatLabel(String mapTag) {

        // The label is shown only for a non-empty region name; otherwise the title view is hidden.
        String activeRegionName = getActiveRegionName();
        if (!TextUtils.isEmpty(activeRegionName)) {
            String text;
            // The install text appears when packaged maps are enabled and this tag is packaged, or
            // when its tiles are still downloading. In that case the title becomes the name, a
            // dash, the install text and an ellipsis; otherwise it is the bare name.
            if ((ConfigValues.mapsUsePackaged() && MapRegion.isMapRegionPackaged(getActivity(), mapTag)) ||
                    MapTileDownloader.isDownloading(mapTag)) {
                text = activeRegionName + " – " + SemanticStrings.getMapInstallText() + "...";
            } else {
                text = activeRegionName;
            }

            titleView.setVisibility(View.VISIBLE);

            titleView.setText(text);
            // The color is applied again on each update from the theme's top bar text color.
            titleView.setTextColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.topbar_textColor));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any selected marker is cleared after a configuration change.
        clearSelection();

    }

    /**
     * Handle the map refresh
     *
     * @param event The event for the refresh
     */
    @Subscribe
    public void onMapRefresh(final MapRefreshEvent event) {
        // Only refreshes for the current tiles URL apply. Setting currentMapTag to null makes the
        // download listener drop progress events, and onZoomChanged then redraws the label, the
        // region and the venues.
        if (event.regionId != null && event.regionId.equals(MapRegion.getCurrentTilesUrl())) {
            currentMapTag = null;
            onZoomChanged();
        }
    }

    /** {@inheritDoc} */
    @Override
    @Subscribe
    public void onVenueFilterUpdated(VenueFilterFragment.Listener.FilterUpdatedEvent event) {
        // Delegates to the superclass; the @Subscribe annotation here is what lets the event bus
        // deliver filter updates to this fragment.
        super.onVenueFilterUpdated(event);
    }

    /** {@inheritDoc} */
    @Override
    protected long getEventId() {
        // The event id is the current region serial, the same value passed to the venue query.
        return MapRegion.getCurrentSerial();
    }

    /** {@inheritDoc} */
    @Override
    public void onMapReady() {
        // Arguments are loaded first, then the selection is cleared and ensureMapFragment runs,
        // which clears it again before delegating; the analytics event records the active region
        // name.
        super.onMapReady();
        loadArguments(null);
        clearSelection();
        ensureMapFragment();

        trackEvent(new AnalyticsEvent("Map", "Selected Region", getActiveRegionName()));

    }

    /** {@inheritDoc} */
    @Override
    protected void onZoomChanged() {
        // The tag is read again from MapRegion, not taken from currentMapTag, so the label and the
        // shown region follow whichever region is current.
        String mapTag = MapRegion.getCurrentTilesUrl();
        formatLabel(mapTag);
        deepMapHandlesTag(mapTag);

        // Immediately add the venues
        addDefaultPin();
    }

    /** {@inheritDoc} */
    @Override
    public void ensureMapFragment() {
        clearSelection();
        super.ensureMapFragment();
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before calling super, so the restore state is already set while the superclass's
        // onViewCreated runs.
        this.savedState = savedInstanceState;
        super.onViewCreated(view, savedInstanceState);

        // Without a root view none of the header views can be looked up, so setup stops here.
        if (getView() == null) {
            return;
        }
        // build the title view
        titleView = (TextView) getView().findViewById(ViewIds.map_header_title);
        RelativeLayout topbar = (RelativeLayout) getView().findViewById(ViewIds.rel_top_bar);

        TopBarStyler.styleTopBar(topbar);

        // Build the icon
        ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(getContext());
        builder.withResource(DrawableIds.ic_map_selector);
        Drawable drawable = builder.build();
        // The map selector icon is tinted with the top bar text color, the same color the title
        // uses.
        ThemeManager.tintDrawable(getContext(), drawable, ColorResources.topbar_textColor);

        ((ImageView) getView().findViewById(ViewIds.icon)).setImageDrawable(drawable);


        TextView map_header_change = (TextView) getView().findViewById(ViewIds.map_header_change);
        map_header_change.setTextColor(ThemeManager.getColor(getContext(), ColorResources.topbar_select_btn_textColor));

        // A blank configured string leaves the layout's own button text in place.
        String selectBtnText = SemanticStrings.getMapRegionSelectButtonTitle();

        if (!TextUtils.isEmpty(selectBtnText)) {
            map_header_change.setText(selectBtnText);
        }

        // With one region or none there is nothing to switch to, so the change button is hidden,
        // and config may hide the whole top bar as well.
        boolean multipleRegions = MapRegion.getRegionCount() > 1;

        if (!multipleRegions) {
            // hide change button
            map_header_change.setVisibility(View.GONE);

            // Check to hide the whole thing
            if (ConfigValues.mapHideSingleRegionTopbar()) {
                topbar.setVisibility(View.GONE);
            }
        }

        // The listener is attached even when the button is hidden; a click opens the region
        // picker.
        map_header_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionPicker();
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);

        return mainView;
    }

    /** {@inheritDoc} */
    @Override
    protected void updateTitle(app.map.MapRegion region) {

        // A null name or subtitle counts as empty. The dash is added only when both are non-empty,
        // so name "A" with an empty subtitle gives "A", and both present give "A – B".
        final String name = region.getName() != null ? region.getName() : "";
        final String mapName = region.getSubtitle() != null ? region.getSubtitle() : "";

        final String dash = !name.isEmpty() && !mapName.isEmpty() ? " – " : "";
        final String endResult = name + dash + mapName;

        if (!TextUtils.isEmpty(endResult)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(endResult);
            titleView.setTextColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.topbar_textColor));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }


    // ==========
    // Loaders
    //

    /** {@inheritDoc} */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Any ID other than 1 returns null; only the venue loader is built here.
        CursorLoader venuesLoader = null;

        if (i == 1) {

            // A zoom of 10 is used until the map exists; after that the camera zoom replaces it.
            float zoomLevel = 10;

            GoogleMap map = this.map;
            if (map != null) {
                zoomLevel = map.getCameraPosition().zoom;
            }

            LatLngBounds bounds = null;
            // Visible bounds are passed only when the map exists and config enables bounding
            // boxes; otherwise the loader gets null.
            if (map != null && ConfigValues.mapEnableBoundingBox()) {
                bounds = this.map.getProjection().getVisibleRegion().latLngBounds;
            }

            long mapRegionId = MapRegion.getCurrentSerial();
            venuesLoader = Venue.getVenuesLoader(getContext(),
                            null,
                            mapRegionId,
                            zoomLevel,
                            bounds);
        }

        return venuesLoader;
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor c) {
        // Refresh the map overlay
        refreshMarkers();

        // Markers are refreshed for every loader, but only loader 1's cursor is processed as
        // venues.
        if (cursorLoader.getId() == 1) {
            processVenueCursor(c);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean isRegionMap() {
        // Always true for this fragment.
        return true;
    }


    /**
     * Container for a map event
     */
    public static class MapRefreshEvent {

        /**
         * Tiles URL of the region to refresh; onMapRefresh compares it with
         * MapRegion.getCurrentTilesUrl and ignores a null value.
         */
        public String regionId;

        /**
         * Instantiate this
         */
        public MapRefreshEvent(String regionId) {
            this.regionId = regionId;
        }
    }
}
