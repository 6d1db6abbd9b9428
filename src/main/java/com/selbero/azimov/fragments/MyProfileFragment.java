/*
 * Shows the attendee's profile screen: a grid of action tiles, and a bottom bar that gains a
 * logout action while an attendee is logged in. onViewCreated builds the grid and finds the bottom
 * bar. onStart and the event bus handlers registered in onCreate (login, logout, profile, badge
 * and changelist events) then rebuild the login state and reload the tiles. The loggedIn field
 * records the last login check. A preference flag together with loginPopupAllowed makes the login
 * prompt appear at most once, and never after a logout.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.SectionedGridAdapter;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.UserProfileView;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.ActionItemProvider;
import com.selbero.azimov.profile.GridSpacingDecoration;
import com.selbero.azimov.schedule.ScheduleListener;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.BottomBarView;

import app.config.ConfigValues;
import app.info.ProductBase;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment for the my profile page.
 */
public class MyProfileFragment extends BaseNavigationFragment {

	/** The bottom bar */
	private BottomBarView bottomBar;

	/** The tiles layout */
	private RecyclerView tilesLayout;

	/** The tiles adapter */
	private SectionedGridAdapter tilesAdapter;

	/** Indicates if the login popup should show */
	private boolean loginPopupAllowed = true;

	/** Whether attendee is logged in */
	private boolean loggedIn = false;

	/**
	 * Update the UI for user being logged in/out
	 */
	private void updateLoginState() {
		// clear the bottom bar
		if (bottomBar != null) {
			// The bar is emptied first so that repeated calls do not stack several logout items.
			bottomBar.clearItems();
		}

		// update our state
		if ( AttendeeApi.getInstance().hasAttendeeLogin()) {
			if ( ConfigValues.showMyProfileLogoutButton()) {
				String action = getString( StringResourceIds2.logout );
				// add the logout action
				BottomBarItem.Builder builder = new BottomBarItem.Builder ( action, null );
				builder.setClickListener( () -> DialogPresenter.createLogoutDialog( false ));
				builder.setBottomBar( bottomBar );
				builder.build();
			}
			// The bar is only made visible here; this method does not hide it when the attendee is
			// logged out.
			if ( bottomBar != null ) {
				bottomBar.setVisibility( View.VISIBLE );
			}
		}

		// Show login popup
		UserPreferences preferences = UserPreferences.getDefault();
		// The prompt needs three things: no login, no earlier prompt, and no logout event in this
		// fragment. The flag is written before the request, so cancelling the login does not bring
		// the prompt back.
		if ( !loggedIn && !preferences.getBoolean( "PREF_LOGIN_POPUP_SHOWED", false) && loginPopupAllowed) {
			preferences.putBoolean( "PREF_LOGIN_POPUP_SHOWED", true );
			requestLogin();
		}
	}

	/**
	 * Refresh the tiles
	 */
	private void refreshTiles() {
		// The tile list is built and set inside a post to tilesLayout, so it runs on the UI
		// thread. tilesLayout must already exist, which onViewCreated ensures before onStart.
		tilesLayout.post( () -> {
			List<ActionItemProvider> actions = ProductBase.getInstance().createUiHelper().getTiles();
			tilesAdapter.setItems( actions );
		} );
	}

	/**
	 * Request the user login
	 */
	private void requestLogin() {
		// Whatever the outcome (success, cancel or failure), the listener rebuilds the bottom bar
		// and the tiles.
		AttendeeApi.getInstance().checkLogin( getActivity(), new AttendeeApi.LoginListener() {

			private void refresh() {
				updateLoginState();
				refreshTiles();
			}

			@Override
			public void onLoginResult( boolean reLoggedIn ) {
				if ( AttendeeApi.getInstance().hasAttendeeLogin() ) {
					updateLoginState();
					refreshTiles();

				} else {
					refresh();
				}
			}

			@Override
			public void onLoginCancelled() {
				refresh();
			}

			@Override
			public void onLoginFailed() {
				refresh();
			}

		});
	}

	/**
	 * Refresh adapter
	 */
	private void refreshAdapter() {
		// This rebinds the existing tiles, for example to update badges, without building a new
		// tile list.
		if (tilesAdapter != null) {
			tilesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startSync();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The login state is rebuilt only when it changed since the last check, but the tiles are
		// always reloaded.
		boolean hasLogin = AttendeeApi.getInstance().hasAttendeeLogin();
		if (hasLogin != loggedIn) {
			loggedIn = hasLogin;
			updateLoginState();
		}

		refreshTiles();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// register for event bus
		registerForEvents();
	}

	/*
	 * Report the screen view
	 */
	protected void startSync() {
		// Reports a profile screen view; this is skipped while no activity or context is attached.
		if ( getActivity() == null || getContext() == null ) return;
		ScreenViewTracker.trackScreenEvent( new UserProfileView( getContent(), new WeakReference<>( getActivity() ) ) );
	}

	@Subscribe
	public void onAttendeeBadgeActivated( AttendeeApi.AttendeeDbEvent e ) {
		refreshTiles();
	}

	@Subscribe
	public void onAttendeeLogin( AttendeeApi.LoginSuccessEvent e ) {
		loggedIn = AttendeeApi.getInstance().hasAttendeeLogin();
		updateLoginState();
		refreshTiles();
	}

	@Subscribe
	public void onAttendeeLogout( AttendeeApi.LogoutEvent e ) {
		// After a logout the login prompt is suppressed for the rest of this fragment's life.
		loginPopupAllowed = false;
		loggedIn = AttendeeApi.getInstance().hasAttendeeLogin();
		updateLoginState();
		refreshTiles();
	}

	@Subscribe
	public void onAttendeeProfileUpdated( AttendeeApi.ProfileUpdatedEvent e ) {
		updateLoginState();
		refreshTiles();
	}

	@Subscribe
	public void onBadgeUpdate( ScheduleListener e ) {
		refreshAdapter();
	}

	@Subscribe
	public void onNewDirectMessageReceived( AttendeeMessagingService.DirectMessagesUpdatedEvent e ) {
		// Only direct message updates with incoming messages trigger a rebind.
		if ( e.hasIncoming) {
			refreshAdapter();
		}
	}

	@Subscribe
	public void onOnAttendeeDbReady( AttendeeApi.ChangelistAppliedEvent e ) {
		refreshTiles();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( com.selbero.azimov.LayoutIds.myprofile, container, false);
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );

		// setup
		loggedIn = AttendeeApi.getInstance().hasAttendeeLogin();
		updateLoginState();
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		// bottom bar
		bottomBar = BottomBarUtils.findBottomBar( view, app.proxy.ViewIds.bbv_bottom_bar );
		// clear the items
		if ( bottomBar != null ) {
			bottomBar.applyColors();
			bottomBar.clearItems();
		}

		// setup the grid view
		int tileSpan = ThemeManager.getIntegerOrDefault( "my_profile_tile_column_span", 2 );
		int padding = ThemeManager.getIntegerOrDefault( "my_profile_tile_padding", 4 );

		// adapter
		tilesAdapter = new SectionedGridAdapter( getActivity(), tileSpan );

		// manager
		GridLayoutManager manager = new GridLayoutManager( Controller.getAppContext(), tileSpan );
		// The adapter's span lookup decides how many of the tileSpan columns each item takes.
		manager.setSpanSizeLookup( tilesAdapter.getSpanSizeLookup() );

		// the layout
		tilesLayout = (RecyclerView) view.findViewById( ViewIds.tiles_layout );
		tilesLayout.setLayoutManager( manager );
		tilesLayout.addItemDecoration( new GridSpacingDecoration( tileSpan, AppUtils.dpToPixels( padding ), true ) );
		tilesLayout.setAdapter( tilesAdapter );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		// take care of menu clicks
		boolean handled;
		int id = item.getItemId();
		// The settings item navigates to the "/settings" path and is reported as handled; other
		// items go to the superclass.
		if ( ViewIds.menu_item_settings == id) {
			handled = true;
			ReplaceInfoUtil.dispatch( Nav.copyForPath( "/settings" ) );

		} else {
			handled = super.onOptionsItemSelected( item );
		}
		return handled;
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		// clear
		menu.clear();

		// inflate the menu
		inflater.inflate( com.selbero.azimov.MenuResourceIds.menu_my_profile, menu );
		// The menu is cleared before inflating so that only this fragment's items remain. The
		// settings item is removed unless the config puts it in the top bar.
		if (!ConfigValues.myProfileShowSettingsInTopBar()) {
			menu.removeItem( ViewIds.menu_item_settings );
		}
	}

}
