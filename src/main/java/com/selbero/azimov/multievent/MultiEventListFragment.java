/*
 * Shows one sort tab's events as rows of tiles below the banner area. When location permission is
 * granted, a location client is built, connected while the fragment is started and disconnected on
 * stop. Its onConnected triggers showEvents. showEvents picks a cursor from PidCache by the sort
 * order in the ARG_SORT argument and hands it to a SectionLoader. The results replace the sections
 * of a lazily created SectionAdapter that buildEventList appends to the merge adapter. Without
 * permission, a permission request is made and no client is built here.
 */
package com.selbero.azimov.multievent;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.s1.PermissionManager;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiEventListFragment extends MultiEventBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient locationClient;
    private SectionAdapter adapter;
    private PermissionManager permissionChecker;

    /**
     * Column count and item width are taken on the first call and kept for the adapter's lifetime.
     */
    private SectionAdapter getAdapter(Context context) {
        if (adapter == null) {
            adapter = new SectionAdapter(context, new ArrayList<Section>(), getColumns(), getItemWidth());
        }

        return adapter;
    }

    private void connectLocation() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        // The client is only built here; it connects while the fragment is started, and
        // onConnected triggers showEvents.
        locationClient = builder.build();
    }

    @Override
    public void onStart() {
        // super.onStart recreates the executor before the client connects, so showEvents from
        // onConnected never submits to a shut-down executor.
        super.onStart();
        if (locationClient != null) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        // The client disconnects before super.onStop shuts down the executor.
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        showEvents(getContext());
    }

    @Override
    public void showEvents(Context context) {
        // The sort order's ordinal also serves as the loader's position, so onLoadFailed can turn
        // the position back into a sort order.
        SearchParams.SortOrder order = SearchParams.SortOrder.fromOrdinal(getArguments().getInt("ARG_SORT"));
        Cursor cursor = null;

        switch (order) {
            case DATE:
                cursor = PidCache.getInstance(context).getEventsByStart(context);
                break;
            case ALPHABETICAL:
                cursor = PidCache.getInstance(context).getAllEvents(context);
                break;
            case DISTANCE:
                // With no connection the cursor stays null. The loader then reports failure, which
                // the DISTANCE case turns into LOC_WAIT.
                if (locationClient.isConnected()) {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                    cursor = PidCache.getInstance(context).getNearbyEvents(location);
                }
                break;
            default:
                // The unsorted "All" tab shows featured events.
                cursor = PidCache.getInstance(context).getFeaturedEvents(context, 0);
                break;
        }

        // run the loading
        executor.execute(new SectionLoader(order.ordinal(), cursor, getOrientation(), handler, new SectionLoader.Callback() {
            @Override
            public void onSectionsLoaded(int position, List<Section> sections) {
                state = PickerState.SUCCESS;
                getAdapter(getContext()).setSections(sections);
                updateStatusIndicator();
            }

            @Override
            public void onLoadFailed(int position) {
                SearchParams.SortOrder order = SearchParams.SortOrder.fromOrdinal(position);

                if (order == SearchParams.SortOrder.DISTANCE) {
                    state = PickerState.LOC_WAIT;
                } else {
                    state = PickerState.FAILED;
                }

                updateStatusIndicator();
            }
        }, itemListener));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        permissionChecker = new PermissionManager(Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionChecker.isGranted()) {
            connectLocation();
        } else {

            String title = getString(android.R.string.ok);
            String message = getString(android.R.string.ok);

            // The request goes through the fragment, which receives the permission result.
            permissionChecker.requestFromFragment(message, this, 5);
        }
    }

    @Override
    public void buildEventList(Context context, MergeAdapter target) {
        super.buildEventList(context, target);
        // The adapter is added after super's banner container, so events appear below the banners.
        adapter = getAdapter(context);
        target.addAdapter(adapter);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
