/*
 * Lists the venues whose beacons are currently in range. It reuses LocationListFragment's list,
 * adapter and loader flow, but loadBanners queries by the serials of the active locations instead
 * of by category. An ActiveLocationsChanged bus event restarts the loader. A switch turns beacon
 * scanning on or off after checking the location permission, and the permission request's result
 * (request code 5) turns the switch back on. The title header and the map menu item are
 * suppressed.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.favorite2.events.ActiveLocationsChanged;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;

import app.beacon.BeaconComponent;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The index of the venues being ranged by a beacon
 *
 */
public class VenuesAroundMeFragment extends LocationListFragment {

	/** The beacon manager */
	private BeaconComponent beaconManager;

	/** The enable switch */
	private CompoundButton beaconSwitch;

	/** The permission helper */
	private PermissionManager permissionHelper;

	public VenuesAroundMeFragment() {
		super();
		beaconManager = ProductBase.getInstance().getComponent( BeaconComponent.class );
		// On Android 10 (Q) and later, background location is requested as well as fine location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			permissionHelper = new PermissionManager( "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION" );
		} else {
			permissionHelper = new PermissionManager( "android.permission.ACCESS_FINE_LOCATION" );
		}
	}

	@Override
	protected void openSession( long sessionId ) {
		// open a venue
		Venue venue = new Venue( sessionId );
		Nav nav = new Nav( venue );
		// A venue opened from this list starts on the configured default tab for the around-me
		// screen.
		nav.setTab( ConfigValues.aroundMeVenueDefaultTab() );
		ReplaceInfoUtil.dispatch( nav );

	}

    protected
    void setupBottomBar(View contentView) {

		// find the switch element
		beaconSwitch = (CompoundButton) contentView.findViewById( ViewIds.beacon_switch );

		// label from the config
		beaconSwitch.setText( SemanticStrings.getAroundMeToggle() );

		// The switch starts checked only when the permission is granted and scanning has already
		// started. It starts hidden, and setEmptyViewVisible shows it later.
		beaconSwitch.setChecked( permissionHelper.isGranted() && beaconManager.getBeaconManager().isStarted() );
		beaconSwitch.setOnCheckedChangeListener( ( buttonView, isChecked ) -> {
			if ( isChecked ) {
				// The decision uses the grant status of fine location. A full grant enables
				// scanning. A partial grant shows a long warning but still enables scanning.
				switch ( permissionHelper.getGrantStatus( "android.permission.ACCESS_FINE_LOCATION" ) ) {
					case ALL_GRANTED:
						beaconManager.getBeaconManager().setEnabled(true, null);
						break;
					case PARTIAL_GRANTED:
						Feedback.create().setMessageRes( StringResourceIds2.error_message_location_required_bluetooth_app_in_use ).setDuration( FeedbackBuilder.Duration.LONG).show();
						beaconManager.getBeaconManager().setEnabled(true, null);
						break;
					case DENIED:
						// Unchecking the switch fires this listener again with isChecked false,
						// which also disables scanning. The permission request then uses request
						// code 5, which onRequestPermissionsResult matches.
						buttonView.setChecked( false );
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							permissionHelper.requestWithMessageRes( StringResourceIds2.error_message_location_required_bluetooth_all_the_time, this, 5 );
						} else {
							permissionHelper.requestWithMessageRes( StringResourceIds2.error_message_location_required_bluetooth , this, 5 );
						}
						break;
					default:
						break;
				}
			} else {
				beaconManager.getBeaconManager().setEnabled(false, null);
			}
		} );

		// hide the control
		beaconSwitch.setVisibility( View.GONE );
	}
	
	/**
	 * Returns a placeholder to use when the list is empty
	 * @return					the drawable
	 */
	@Override
	public Drawable getEmptyIcon() {
		return ContextCompat.getDrawable( requireActivity(), DrawableIds.networking_beacons );
	}
	
	@Subscribe
	public void onInRangeBeaconActionsChanged( ActiveLocationsChanged e ) {
		// reload the list
		initLoader();
	}
    
	/**
	 * Update the switch visibility
	 */
	@Override
	protected void setEmptyViewVisible( boolean visible ) {
		super.setEmptyViewVisible( visible );
		
		// update the switch visibility
		if ( beaconSwitch != null ) {
			// The switch is shown only when scanning has started and the empty view is hidden. For
			// example, when scanning has started but no venue is in range, the empty view shows
			// and the switch is hidden.
			beaconSwitch.setVisibility( ( beaconManager.getBeaconManager().isStarted() && !visible ) ? View.VISIBLE : View.GONE );
		}
	}
	
	/**
	 * Returns the string for the placeholders title
	 * @return					the string
	 */
    @Override
    public String getEmptyTitle() {
    	return SemanticStrings.getBeaconInRangeTitle();
    }
    
    /**
	 * Returns the string for the placeholders subtitle
	 * @return					the string
	 */
    @Override
    public String getEmptySubtitle() {
    	return null;
    }
    
    protected boolean isSectionsEnabled() {
    	return true;
    }
    
    @Override
    protected CursorLoader loadBanners() {
    	// get the list of beacons
    	List<Venue> inRangeBeacons = beaconManager.getBeaconHelper().getActiveLocations();
    	// The serials are collected in a set, so several active locations with the same serial add
    	// only one entry. With no beacon in range the set is empty.
    	Set<Long> serials = new HashSet<Long>();
    	// process all the venues
    	for ( Venue venue : inRangeBeacons ) {
    		serials.add( venue.getSerialValue() );
    	}
 		return Venue.getVenuesBySerialsLoader( getContext(), serials );
    }
    
    /**
     * Override creation to append the bottom bar
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate basic view
		View contentView = inflater.inflate( com.selbero.azimov.LayoutIds.fragment_venues_around_me, container, false );
		
		// setup the bottom bar
		setupBottomBar( contentView );
		
		return contentView;
    }

    @Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] requestResults ) {
		super.onRequestPermissionsResult( requestCode, permissions, requestResults );

		// for the bluetooth permission
		if ( requestCode == 5 ) {

			// Any grant re-checks the switch, which fires the switch listener, checks the grant
			// status again and enables scanning. A denial is passed to handleResults together with
			// the activity.
			switch ( permissionHelper.getResultStatus( requestResults, "android.permission.ACCESS_FINE_LOCATION" ) ) {
				case ALL_GRANTED:
				case PARTIAL_GRANTED:
					beaconSwitch.setChecked( true );
					break;
				case DENIED:
					permissionHelper.handleResults( requestResults, getActivity() );
					break;
				default:
					break;
			}
		}
	}

	/**
	 * No category header is added, because this list is not tied to a category.
	 */
	@Override
	protected void updateTitle() {
		// no-op
	}

	/**
	 * No map action is added to the action bar on this screen.
	 */
	@Override
	protected void addMapMenuItem( Menu menu ) {
		// no-op
	}

}
