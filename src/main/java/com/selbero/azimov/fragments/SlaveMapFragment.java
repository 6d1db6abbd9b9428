package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.selbero.azimov.analytics.VenueMarkersPresenter;
import com.selbero.azimov.preferences.MapHost;
import com.selbero.azimov.preferences.MapMarkerListener;
import com.selbero.azimov.preferences.TaggedMarker;

/**
 * Map fragment showing the venue markers
 */
public class SlaveMapFragment extends BasicMapFragment implements TaggedMarker {
	
	/** Receives the marker updates */
	protected MapMarkerListener mapCallbacks = new MapCallbacks( this );
	
	/** The map click listener */
	private GoogleMap.OnMapClickListener mapReadyListener = lng -> {};
	
	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );

		// get and add the map
		getMapAsync( map -> {

			// setup view
			androidx.fragment.app.FragmentActivity activity = getActivity();
			if ( activity != null ) {
				// The listener is attached only while the host activity exists; a detached
				// callback does nothing.
				map.setOnMapClickListener( mapReadyListener );

				mapController.attachActivity( activity );
				mapController.setMapCallback( map );
				
			}
		} );
	}

	@Override
	public boolean isActive() {
		if ( isSlaveSide() ) {
			// On the slave side this runs the activity's pending fragment transactions and reports
			// active at once.
			getActivity().getSupportFragmentManager().executePendingTransactions();
			return true;
		}
		return super.isActive();
	}

	@Override
	protected MapHost createMapController() {
		return new VenueMarkersPresenter( venue, mapCallbacks );
	}

	protected final boolean isSlaveSide() {
		Bundle args = getArguments();
		// The slave side is chosen only when the "side" argument is "slave"; missing arguments
		// mean the normal side.
		return args != null && "slave".equals( args.getString( "side" ) );
	}

}
