/*
 * Lists the venues of one venue category, or of all categories when the navigation item carries
 * none, and adds a map action to the action bar. onActivityCreated reads the category id from the
 * navigation item before delegating to the superclass. setupContent then adds a title header and
 * appends a VenueCursorAdapter to the shared listAdapter, hides the list and restarts loader 0.
 * onCreateLoader answers that loader through loadBanners, which subclasses override to change the
 * query. onLoadFinished swaps the cursor in and reveals the list, and tapping a row dispatches
 * navigation to that venue.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.VenueListView;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.WeakReference;

public class LocationListFragment extends MasterListFragment {

	/** The venue category to list, -1 for all */
	private long eventId = -1L;

	/** The cursor adapter */
	private VenueCursorAdapter cursorAdapter;

	/**
	 * Reports a venue-list screen view on every resume. It is skipped while the fragment has no
	 * activity or context, because the tracked view needs both the content and a reference to the
	 * activity.
	 */
	protected void startSync() {
		if ( getActivity() == null || getContext() == null ) return;
		ScreenViewTracker.trackScreenEvent( new VenueListView( getContent(), new WeakReference<>( getActivity() ) ) );
	}

	@Override
	public SyncRole getDetailMode() {
		// This fragment always takes the master role in the sync layout.
		return SyncRole.MASTER;
	}

	@Override
	public void onResume() {
		super.onResume();

		startSync();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {

		// With no navigation item, or an empty category string, eventId keeps -1, which
		// updateTitle and loadBanners treat as all venues.
		Nav nav = readNavigationItem();
		if ( nav != null ) {
			// extract the category id
			String category = nav.getCategory();
			if ( !TextUtils.isEmpty( category ) ) {
				// Long.parseLong throws NumberFormatException if the category text is not a plain
				// integer.
				eventId = Long.parseLong( category );
			}
		}

		// call super
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// indicate that the action bar has an options menu
		setHasOptionsMenu( true );
	}

	/**
	 * The map drawable is tinted with the action bar icon colour before it becomes the item icon.
	 * The click listener returns false, so the click is not consumed and normal menu dispatch
	 * still runs after the map opens.
	 */
	protected void addMapMenuItem( final Menu menu ) {
		// setup the map button that displays the locations on a map
		Drawable drawable = ContextCompat.getDrawable( getContext(), DrawableIds.ic_dialog_map );
		ThemeManager.tintDrawable( getContext(), drawable, ColorResources.actionbar_icon );
		MenuItem menuItem = menu.add(SemanticStrings.getVenueMapActionText()).setIcon( drawable ).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick( MenuItem item ) {

				// open the map
				openMap();
				return false;
			}
		} );

		// The item always stays in the action bar; the config flag decides whether its text is
		// shown next to the icon.
		if ( ConfigValues.actionbarShowVenueMapText() ) {
			MenuItemCompat.setShowAsAction( menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT );

		} else {
			MenuItemCompat.setShowAsAction( menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS );
		}

	}

	@Override
	public void setupContent() {
		super.setupContent();

		// updateTitle adds its header view to listAdapter before setupAdapter appends the venue
		// rows, so the header comes before them. The list stays hidden until onLoadFinished shows
		// it.
		clearEmptyState();

		updateTitle();
		setupAdapter();
		setListShown( false );

		// init the loader
		initLoader();
	}

	private void clearEmptyState() {
	}

	/**
	 * Builds the venue query for eventId, passing -1 through unchanged when all venues are listed.
	 */
	protected CursorLoader loadBanners() {
		return Venue.getVenuesByCategoryLoader( getActivity(), eventId );
	}

	/**
	 * The header text is the "all" string when eventId is -1, otherwise the category's stored
	 * name. A null name adds no header at all.
	 */
	protected void updateTitle() {
		String categoryName;
		if ( eventId == -1L ) {
			categoryName = getString( StringResourceIds2.all);

		} else {
			categoryName = VenueCategory.getCategoryName( getContext(), eventId );
		}
		if ( categoryName != null ) {

			// sub-categories show the parent category as well
			if ( ConfigValues.enableSubcategoryListHeaders() ) {

				// capture the parent object
				long parent = VenueCategory.getParentRef( eventId );
				// A parent ref of 0 means there is no parent, so the second header line is null.
				String parentName = ( parent != 0L ) ? VenueCategory.getCategoryName( getContext(), parent ) : null;
				listAdapter.addView( ViewUtil.createHeader2Lines( getActivity(), categoryName, parentName ) );

			} else {
				listAdapter.addView( ViewUtil.HeaderBuilder.create( getActivity(), categoryName ).build() );
			}
		}
	}

	protected void setupAdapter() {
        cursorAdapter = new VenueCursorAdapter( this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each row view carries its venue id as a Long tag, and only positive ids open a
                // venue.
                final long id = (Long) v.getTag();
                if (id > 0) {
                    // find the selected position
                    selectedIndex = getListView().getPositionForView(v);
                    // The list position includes header rows, so they are subtracted to get the
                    // adapter index. For example, a row at list position 3 under 1 header gives
                    // selectedIndex 2.
                    selectedIndex -= getListView().getHeaderViewsCount();

                    // select the item and launch
                    openSession(id);
                }
            }

        }, null);
        
        listAdapter.addAdapter( cursorAdapter );
	}

	/**
	 * restartLoader drops any earlier loader 0 and runs a fresh query. A subclass calls this again
	 * to reload whenever its data source changes.
	 */
	protected void initLoader() {
		// get the loader for the adapter
		getLoaderManager().restartLoader( 0, null, this );
	}

	protected void openMap() {
		ReplaceInfoUtil.dispatch( new Nav( "/map" ) );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu, inflater );

		// insert menu items
		addMapMenuItem( menu );
	}

	protected void openSession( long sessionId ) {
		ReplaceInfoUtil.dispatch( new Venue( sessionId ) );
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader( int loaderId, Bundle args ) {
		// create the venue loader
		androidx.loader.content.Loader<Cursor> loader;
		// Only loader id 0 is known here; any other id yields null.
		switch ( loaderId ) {
			case 0:
				loader = loadBanners();
				break;
			default:
				loader = null;
		}
		return loader;
	}

	@Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        cursorAdapter.swapCursor(cursor);

		// The list appears with an animation only while resumed; otherwise it appears at once.
		if ( isResumed() ) {
			setListShown( true );
		} else {
			setListShownNoAnimation( true );
		}

        // call super class
        super.onLoadFinished( loader, cursor );
    }

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );

		// save the selected index
		outState.putInt( "position", selectedIndex );
	}

	@Override
	public void onLoaderReset( androidx.loader.content.Loader<Cursor> cursor ) {
        // The null check keeps a reset from failing if the adapter was never created.
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
	}

}
