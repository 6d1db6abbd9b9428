/*
 * Shows nearby events of the current category from the event cache, using the device's last known
 * location. Location permission is checked when the view is created. The Play services client is
 * built only once fine-location permission is granted, either at that point or in the permission
 * result, and is then connected in onStart and disconnected in onStop. Each connection calls
 * showEvents, which swaps in a new cursor and sets the picker state to waiting, empty or success.
 * A denied permission, or a negative answer posted on the event bus, shows an indefinite snackbar
 * whose action asks for permission again.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.schedule.Polarity;
import com.selbero.azimov.util.CursorUtils;

import com.squareup.otto.Subscribe;

/**
 * Displays nearby events of a category using the device location.
 */
public class LocationFragment extends CategoryEventsFragment
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private PermissionManager permissionChecker;
  /**
   * Null until location permission is granted; each lifecycle use checks for null first.
   */
  private GoogleApiClient googleApiClient;
  /**
   * Kept so a snackbar still on screen is reused rather than stacked, and so it can be dismissed
   * once permission is granted.
   */
  private Snackbar locationSnackbar;

  /**
   * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
   */
  private void buildApiClient() {
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(requireContext());
    builder.addConnectionCallbacks(this);
    builder.addOnConnectionFailedListener(this);
    builder.addApi(LocationServices.API);
    googleApiClient = builder.build();
  }

  @Override
  protected boolean shouldTrackEvents() {
    return true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes the last cursor that showEvents handed to the adapter.
    if (adapter != null) {
      CursorUtils.close(adapter.getCursor());
    }
  }

  @Override
  public void onStart() {
    // Null while permission is not granted; in that case the client is connected from the
    // permission result instead.
    if (googleApiClient != null) {
      googleApiClient.connect();
    }

    super.onStart();
  }

  @Override
  public void onStop() {
    if (googleApiClient != null) {
      googleApiClient.disconnect();
    }

    super.onStop();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    // NO-OP
  }

  @Override
  public void onConnectionSuspended(int cause) {
    // NO-OP
  }

  @Override
  public void showEvents(Context context) {
    if (isDetached()) {
      return;
    }

    Location loc = null;

    // Without a connected client the location stays null, and null is still passed to the cache.
    if (googleApiClient != null && googleApiClient.isConnected()) {
      loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    // Defer to the event cache for proximity events
    Cursor cursor = PidCache.getInstance(context)
        .getNearbyEvents(categoryId, loc);


    // swapCursor returns the previous cursor, which is closed here so each refresh releases the
    // old one.
    CursorUtils.close(adapter.swapCursor(cursor));

    // Update indicator if we're waiting for location.
    if (cursor == null) {
      state = AbsMultiEventPicker.PickerState.LOC_WAIT;
      updateStatusIndicator();
    } else if (cursor.getCount() <= 0) {
      // Empty view indicator if no event locations exist.
      state = AbsMultiEventPicker.PickerState.EMPTY;
      updateStatusIndicator();
    } else {
      state = AbsMultiEventPicker.PickerState.SUCCESS;
      updateStatusIndicator();
    }
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    showEvents(requireContext());
  }

  /**
   * Request permission dialog again.
   */
  private void requestLocationPermission() {
    String msg = getString(StringResourceIds2.error_message_location_required_distance);
    // Request code 5 ties this request to the check in onRequestPermissionsResult.
    permissionChecker.requestFromActivity(msg, getActivity(), 5);
  }

  /**
   * Display a persistent error indicator to enable location permissions.
   */
  public void showPermissionSnackbar(boolean shown) {
    if (shown) {
      // A new snackbar is built only when none exists or the old one is no longer shown; show is
      // then called in both cases.
      if (locationSnackbar == null
          || !locationSnackbar.isShown()) {
        locationSnackbar = Snackbar.make(getActivity()
            .findViewById(android.R.id.content),
          StringResourceIds2.error_message_location_required_distance,
          Snackbar.LENGTH_INDEFINITE).setAction(StringResourceIds2.enable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              requestLocationPermission();
            }
          });
      }
      locationSnackbar.show();

    } else if (locationSnackbar != null) {
      locationSnackbar.dismiss();
      locationSnackbar = null;
    }
  }

  /**
   * Handles the result of the location permission request.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permission, int[] result) {
    super.onRequestPermissionsResult(requestCode, permission, result);
    if (requestCode == 5) {
      // Only a result for exactly one permission, fine location, is handled; any other result is
      // ignored.
      if (permission.length == 1 && permission[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
        if (result[0] == PackageManager.PERMISSION_GRANTED) {
          // The client did not exist before the grant and onStart may already have passed, so it
          // is connected here directly.
          buildApiClient();
          googleApiClient.connect();
          showPermissionSnackbar(false);
        } else {
          showPermissionSnackbar(true);
        }
      }
    }
  }

  @Subscribe
  public void onPermissionClicked(Polarity lisPositive) {
    // Only a negative answer is handled; a positive one leaves the flow to
    // onRequestPermissionsResult.
    if (lisPositive.value == Polarity.Sign.NEGATIVE) {
      showPermissionSnackbar(true);
    }

  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    // Checked on every view creation, so coming back after a grant builds the client without
    // asking again.
    permissionChecker = new PermissionManager(Manifest.permission.ACCESS_FINE_LOCATION);
    if (permissionChecker.isGranted()) {
      buildApiClient();
      showPermissionSnackbar(false);
    } else {
      requestLocationPermission();
    }
  }

}
