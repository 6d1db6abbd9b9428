/*
 * Shows notes in swipeable tabs defined by a JSON config. onCreate parses the configured tabs into
 * a TabConfig. The inner pager adapter reads the tab count, titles and per-tab table and types
 * from that TabConfig, and creates a NotesFragment for each page. onCreateView inflates the layout
 * and fills the bottom bar. onViewCreated then binds the adapter to the pager and the tab strip,
 * and starts a session sync when an attendee is logged in.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.tabconfig.TabConfig;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.TabStripStyler;
import com.selbero.azimov.view.BottomBarView;
import com.astuetz.PagerSlidingTabStrip;

import app.config.ConfigValues;
import app.info.ProductBase;

import org.json.JSONArray;

/**
 * Fragment which shows the notes in a tabbed fashion
 *
 */
public class TabbedPagerFragment extends BaseNavigationFragment {

	/** the view pager */
	private ViewPager viewPager;

	/** The tabs data */
	private TabConfig tabsData;

	/**
	 * The pager adapter for the note tabs
	 */
	public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		/**
		 * It is given the child fragment manager, so the note pages are nested in this fragment.
		 */
		public TabsPagerAdapter( androidx.fragment.app.FragmentManager fm ) {
			super( fm );
		}

		@Override
		public int getCount() {
			return tabsData.getTabCount();
		}

		@Override
		public CharSequence getPageTitle( int position ) {
			return tabsData.getTabName( position );
		}

		@Override
		public Fragment getItem( int position ) {

			// create some parameters
			Bundle params = new Bundle();
			// Each page receives its tab's SQL table under "sql_table" and its type strings under
			// "type".
			TabConfig.Tab tab = tabsData.getTab( position );
			params.putString( "sql_table", tab.getSqlTable());
			params.putStringArray( "type", tab.getTypes() );

			NotesFragment fragment = new NotesFragment();
			fragment.setArguments( params );

			// return the fragment
			return fragment;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The bottom bar only gets an export action, which shares every note at once, when global note
	 * export is enabled in the config.
	 */
	protected void setupBottomBar( View contentView ) {

		BottomBarView bottomBar = BottomBarUtils.findBottomBar( contentView, app.proxy.ViewIds.bbv_bottom_bar );
		bottomBar.applyColors();

		if ( ConfigValues.enableExportNoteGlobal()) {
			String action = getString( StringResourceIds2.export_all_notes );
			BottomBarItem.Builder builder = new BottomBarItem.Builder ( action, null );
			builder.setClickListener( new Runnable() {
				@Override
				public void run() {
					// share all the notes in one go
					NoteFavorites.shareAllNotes( getActivity() );
				}
			} );
			builder.setBottomBar( bottomBar );
			builder.build();
		}

	}

	@Override
	public void onCreate( Bundle icicle ) {
		super.onCreate( icicle );
		// parse tabs config
		JSONArray tabs = ConfigValues.noteTabs();
		// create the tabs data
		this.tabsData = new TabConfig( tabs );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// inflate basic view
		View contentView = inflater.inflate( com.selbero.azimov.LayoutIds.fragment_tabstrip_pager, null); 

		// The bottom bar is filled while the view is built, before it is returned.
		this.setupBottomBar( contentView );
		
		// obtain the view pager
		viewPager = (ViewPager) contentView.findViewById( app.proxy.ViewIds.view_pager);
		
		return contentView;
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		// create pager
		TabsPagerAdapter pagerAdapter = new TabsPagerAdapter( getChildFragmentManager() );
		// The tab strip reads its tabs from the pager's adapter, so the adapter is set before
		// setViewPager is called.
		viewPager.setAdapter( pagerAdapter );

		// setup a page title indicator to bind with the viewpager
		PagerSlidingTabStrip pagerTabStrip = (PagerSlidingTabStrip) view.findViewById( app.proxy.ViewIds.tabs );

		// style strip
		TabStripStyler.styleTabStrip( pagerTabStrip );
		// setup
		pagerTabStrip.setViewPager( viewPager );
		// The tabs are stretched to fill the strip's width.
		pagerTabStrip.setShouldExpand( true );

		// check if attendee is logged
		if ( AttendeeApi.getInstance().hasAttendeeLogin() ) {
			// The session service is synced only for a logged-in attendee.
			ProductBase.getInstance().getSessionService().sync();
		}
	}

}
