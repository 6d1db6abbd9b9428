package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.screens.EntityListView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.EventTypeCategory;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.lang.ref.WeakReference;

/**
 * The index of event mode utilizes the regular 
 * {@link CategoryListFragment2} with the difference that the sponsors
 * {@link EventTypeCategory} gets its own section, which
 * is done using a sub-adapter.
 *
 */
public class EventTypeListFragment extends CategoryListFragment2 {
	
	/** The serial category id, if any */
	private Integer serialCategoryId;
	
	/** The section adapter for the sponsors */
	private EventTypeAdapter eventTypeAdapter;
	
	/**
	 * Check if sponsors are enabled in the event types
	 * 
	 * @return				true if they are
	 */
	private Boolean isSerialEnabled() {
		return ConfigValues.showSponsorsUpfront();
	}
	
	/**
	 * Load the sponsors category identifier
	 * 
	 * @return				an id or -1
	 */
	private int loadSerialCategoryId() {
		// The query result is cached after the first call, including the -1 result for a missing
		// category, so the database is asked at most once.
		if ( serialCategoryId == null ) {
			// load category
			serialCategoryId = DatabaseManager.getOpenDatabase().queryInteger( "event_type_category", "serial", "name=?", 
					new String[] { ConfigValues.sponsorsCategoryName() }, null, null, null, -1 );
		}
		return serialCategoryId;
	}

	@Override
	public void onResume() {
		super.onResume();
		reportScreenView();
	}

	@Override
	protected String getListTitle() {
		return SemanticStrings.getIndexCategoryAllText(super.getListTitle() );
	}

	@Override
	protected Class getActivityClass() {
		return EventTypeListFragment.class;
	}

	@Override
	protected Drawable getAllDrawable() {
		return ViewUtil.placeholderDrawable( getContext(), ViewUtil.PlaceholderType.INDEX );
	}

	@Override
	protected Class getDestinationClass() {
		return CategoryListFragment.class;
	}

	@Override
	public void initContent() {
		super.initContent();
		
		createEmptyView();
	}

	@Override
	protected void loadCategories(){
		super.loadCategories();

		// check for conditions to initialize
		if ( isSerialEnabled() && loadSerialCategoryId() > 0 ) {
			// Loader 1 feeds the sponsors section. It is only started when the sponsors category
			// resolves to a positive id.
			getLoaderManager().restartLoader( 1, null, this );
		}
	}
	
	/**
	 * Create the sponsors section
	 */
	protected void createEmptyView() {
		if (! isSerialEnabled() ) return;
		
		// load 
		int serialId = loadSerialCategoryId();
		// The section is skipped only for a negative id, while loadCategories starts loader 1 only
		// for a positive one. An id of 0 therefore gets an adapter whose loader never starts.
		if ( serialId < 0 ) return;
		
		// create the adapter
		eventTypeAdapter = new EventTypeAdapter( getActivity(), "" );
		// add to the root adapter
		mergeAdapter.addAdapter( eventTypeAdapter );
		// set the header title
		eventTypeAdapter.setGroupName( SemanticStrings.getEventTypeSponsorHeader() );
	}

	/**
	 * Reports the screen view; it is skipped when either host reference is null.
	 */
	protected void reportScreenView() {
		if ( getActivity() == null || getContext() == null ) return;
		ScreenViewTracker.trackScreenEvent( new EntityListView( getContent(), new WeakReference<>( getActivity() ) ) );
	}

	@Override
	protected CursorLoader createItemsLoader( long category, long topLevelCategory, String title, boolean allowAll ) {
		String excludeClause;
		// On the top level the sponsors category is excluded from the normal list so it appears
		// only in its own section.
		if ( isSerialEnabled() && topLevelCategory == -1 ) { 
			// we need to filter over the sponsor serial number on a top-level too
			excludeClause = " AND cat.serial != " + loadSerialCategoryId();
		} else {
			excludeClause = null;
		}
		// perform the query using the event type categories
		return EventTypeCategory.queryCategories( getActivity(), category, topLevelCategory, allowAll, excludeClause );
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader( int id, Bundle args ) {
		// can be 0 and 1
		if ( 1 != id ) {
			// Ids other than 1 (the sponsors loader) go to the base category loaders.
			return super.onCreateLoader( id, args );
		}
		// the serial category for all event types
		int serialId = loadSerialCategoryId();
		
		// load the event types belonging to the sponsors serial number
		return EventType.createEventTypesLoader( getContext(), serialId, -1L, false, "sort_order", "name_last COLLATE NOCASE", "name COLLATE NOCASE" );
	}

	@Override
	public void onLoadFinished( androidx.loader.content.Loader<Cursor> cursor, Cursor data ) {

		int id = cursor.getId();
		// Only loader 1 feeds the sponsors adapter; all results still go to super.
		if ( 1 == id ) {
			// check if we can update the custom adapter
			if (eventTypeAdapter != null ) {
				eventTypeAdapter.swapCursor( data );
			}
		}
		
		super.onLoadFinished(cursor, data);
	}
	
	@Override
	protected String getCategoryKey() {
		return "event_type_category";
	}

}
