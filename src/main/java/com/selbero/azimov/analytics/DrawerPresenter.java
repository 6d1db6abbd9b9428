package com.selbero.azimov.analytics;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.config.ConfigValues;
import app.config.InfoConfig;
import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.navmenu.NavMenuItemPresenter;
import app.navmenu.NavMenuView;

import com.pritelor.core.view.LegacyEndDrawer;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.ThemeManager.DrawableBuilder;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.model.eventbus.EventBus;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.multievent.MultiEventNavigator;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.enums.PanelSide;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.MenuScreen;
import com.selbero.azimov.preferences.MenuScreen.ActionCallback;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.schedule.DrawerCommand;
import com.selbero.azimov.schedule.DrawerCommand.Action;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Navigation drawer based dual panel augmentation
 */
public class DrawerPresenter implements MenuScreen {

	/**
	 * The drawer layout
	 */
	private final DrawerLayout drawerLayout;

	/**
	 * The left drawer
	 */
	private final ViewGroup leftDrawer;

	/**
	 * The end drawer
	 */
	private final LegacyEndDrawer rightDrawer;

	/**
	 * The host activity
	 */
	private final DualPanelActivity activity;

	/**
	 * The action bar toggle
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * The nav menu table view
	 */
	private final NavMenuView fragmentPresenter;

	/**
	 * The menu item presenter
	 */
	private final NavMenuItemPresenter contentPresenter;

	/**
	 * The action listener
	 */
	private ActionCallback listener;

	/**
	 * The back stack listener
	 */
	private final FragmentManager.OnBackStackChangedListener backStackListener = this::onFragmentsChanged;

	public DrawerPresenter(DualPanelActivity activity) {
		this.activity = activity;
		this.drawerLayout = activity.findViewById(ViewIds.drawer_layout);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// drawerToggle is still null at this point; the toggle that is actually listened to is
		// created and registered later in setupDrawerToggle.
		drawerLayout.addDrawerListener(drawerToggle);

		// left and right side drawers
		leftDrawer = activity.findViewById(ViewIds.left_drawer);
		rightDrawer = activity.findViewById(ViewIds.right_drawer);

		// listen for fragment changes
		activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

		// set the menu item presenter
		Nav loadedNav = activity.getListener().getReplaceInfo();
		NavigationComponent navigationComponent = ProductBase.getInstance().getComponent(NavigationComponent.class);
		this.fragmentPresenter = new NavMenuView(navigationComponent, activity, leftDrawer);
		this.contentPresenter = new NavMenuItemPresenter(navigationComponent, loadedNav);

		// attach the view
		this.contentPresenter.attachView(fragmentPresenter);

		// drawer mode
		closeEndDrawer();

		// attach to the bus
		EventBus.register(this);

		// setup the toggle
		setupDrawerToggle();

		// apply menu styling
		applyMenuStyle();

		// apply menu background
		applyBackground();

		// attach the open view to the action bar
		attachOpenView(actionBar);

		// setup the search button
		setupSearchButton();

		// Posted so the check runs after layout; if the start drawer is already open then (for
		// example after a restore), the open action bar state is applied straight away.
		drawerLayout.post(() -> {
			if (hasMenuItem(Gravity.START)) {
				setupOpenActionBar();
			}
		});

		// ad
		showAd();
	}

	/**
	 * Close the end drawer
	 */
	private void closeEndDrawer() {
		// A close action always maps to a panel state, so this never reaches the throwing branch
		// of applyEndDrawerAction.
		applyEndDrawerAction(Action.close);
	}

	/**
	 * Show the side menu ad if we have one
	 */
	private void showAd() {
		if (ConfigValues.hasSideMenuAd()) {
			ImageView imgAd = activity.findViewById(ViewIds.img_ad);
			if (imgAd != null) {
				imgAd.setImageResource(DrawableIds.side_menu_ad);
				imgAd.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Get the action bar
	 *
	 * @return the action  bar
	 */
	private ActionBar getActionBar() {
		return activity.getSupportActionBar();
	}

	/**
	 * Setup the drawer toggle
	 */
	private void setupDrawerToggle() {
		drawerToggle = new ActionBarDrawerToggle(
				activity, drawerLayout, StringResourceIds2.open, StringResourceIds2.close) {

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				// The keyboard is hidden only when the toggle consumed the item, so other menu
				// items leave input focus alone.
				boolean handled = super.onOptionsItemSelected(item);
				if (handled) {
					AppUtils.hideKeyboard(activity, leftDrawer);
				}
				return handled;
			}

			/**
			 * Side menu closed
			 *
			 * @param drawerView the view
			 */
			@Override
			public void onDrawerClosed(View drawerView) {
				// restoreClosedActionBar calls listener.onAction() without a null check, so
				// setActionListener must have been called before the drawer first closes.
				restoreClosedActionBar();
			}

			/**
			 * Side menu opened
			 *
			 * @param drawerView the view
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				setupOpenActionBar();
			}
		};
		drawerLayout.addDrawerListener(drawerToggle);
	}

	/**
	 * Setup the search button
	 */
	private void setupSearchButton() {
		if (ConfigValues.showSideMenuSearch()) {
			// Search
			ImageView imgSearch = activity.findViewById(ViewIds.iv_search);
			if (imgSearch != null) {
				Drawable drawable = ThemeManager.getDrawable("side_menu_search", true);
				if (drawable != null) {
					imgSearch.setImageDrawable(drawable);
				}

				imgSearch.setVisibility(View.VISIBLE);
				imgSearch.setOnClickListener(v -> ReplaceInfoUtil.dispatch(new Nav("/search")));
			}
		}
	}

	/**
	 * Restore the closed action bar
	 */
	private void restoreClosedActionBar() {

		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}

        DrawableBuilder builder = DrawableBuilder.create(activity.getApplicationContext());
        builder.withResource(DrawableIds.actionbar_bg);
        Drawable bg = builder.build();
        actionBar.setBackgroundDrawable(bg);

		// reapply the action bar icon
		activity.setActionBarTitleRes(DrawableIds.action_bar_icon);
		activity.refreshActionBar();

		// making sure to show the title
		actionBar.setDisplayShowTitleEnabled(true);
		// Turns off the custom open view that setupOpenActionBar switched on, so the closed bar
		// shows the title again.
		actionBar.setDisplayShowCustomEnabled(false);

		// notify the listener
		this.listener.onAction();
	}

	/**
	 * Setup for the open action bar
	 */
	private void setupOpenActionBar() {

		// we don't want both drawers to be open at the same time
        int gravity = Gravity.START;
        // If the start drawer is open, the end drawer is the one that must be shut, so both
        // drawers are never open together.
        if (hasMenuItem(Gravity.START)) {
            gravity = Gravity.END;
        }

		// closing existing drawer if any
		if (gravity == Gravity.END) {
			// closing
			applyEndDrawerAction(Action.close);
		}

		// close the drawer if open
		if (hasMenuItem(gravity)) {
			// The drawer closed here is the one on the other side, and only if it is currently
			// open.
			drawerLayout.closeDrawer(gravity);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {

            DrawableBuilder builder = DrawableBuilder.fromName("actionbar_open_bg");
            Drawable bg = builder.build();
            if (bg != null) {
                actionBar.setBackgroundDrawable(bg);
            }

			Drawable drawable = ThemeManager.getDrawable("actionbar_open_logo", true);
			if (drawable == null) {
				// The themed open logo takes priority; the regular action bar icon is the
				// fallback.
				drawable = androidx.core.content.ContextCompat.getDrawable(activity, DrawableIds.action_bar_icon);
			}

			// show custom view
			actionBar.setDisplayShowCustomEnabled(true);

			// no title
			actionBar.setDisplayShowTitleEnabled(false);

			// find the logo
			ImageView imgOpen = actionBar.getCustomView().findViewById(ViewIds.img_open);
			// The custom view may have been replaced or never inflated, so it is attached again
			// once before the lookup is retried.
			if (imgOpen == null) {
				attachOpenView(actionBar);
				imgOpen = actionBar.getCustomView().findViewById(ViewIds.img_open);
			}
			// This is not null-checked, so the actionbar_open layout must contain img_open.
			imgOpen.setImageDrawable(drawable);

		}

		// done with state
		activity.refreshActionBar();
	}

	/**
	 * Reapply the menu styles on all the items
	 */
	private void applyMenuStyle() {
		int textColor = ThemeManager.getColor(activity, ColorResources.menudrawer_pid_textColor);
		applyPidRow(textColor);
		// The pid row is styled before binding so the menu items and the pid row share the same
		// text color pass.
		contentPresenter.bind();
	}

	/**
	 * Apply background
	 */
	private void applyBackground() {
		DrawableBuilder builder = DrawableBuilder.create(Controller.getAppContext());
		builder.withResource(ColorResources.menudrawer_bg);
		Drawable drawable = builder.build();
		ResourceUtils.setBackgroundSafe(leftDrawer, drawable);
	}

	@Override
	public void onDestroy() {
		// unregister bus
		EventBus.unregister(this);
	}

	@Override
	public boolean isBackPressed() {
		// drawers are open?
		if (drawerLayout.isDrawerVisible(Gravity.START)) {
			// The start drawer is closed first, so one back press closes one drawer.
			drawerLayout.closeDrawer(Gravity.START);
			return true;
		}

		// right drawer open
		if (drawerLayout.isDrawerVisible(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
			return true;
		}

		// no
		return false;
	}

	@Override
	public void onRestart() {
		// register the toggle
		drawerLayout.addDrawerListener(drawerToggle);

		// listen for fragment changes
		activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

		// attach the view
		contentPresenter.attachView(fragmentPresenter);

		// apply menu styling
		applyMenuStyle();
	}

	/**
	 * Called when fragments changes
	 */
	public void onFragmentsChanged() {
		// detect the shown fragment
		Fragment left = activity.createFragment(PanelSide.left);
		Fragment right = activity.createFragment(PanelSide.right);

		// apply the right side fragment if we have one
		showFragment(left != null && activity.hasActiveNavigation() ? right : left);
	}

	@Override
	public void onConfigurationChanged(Configuration inConfiguration) {
		// Forwarded so the toggle can resync its indicator after rotation or resize.
		drawerToggle.onConfigurationChanged(inConfiguration);
	}

	/**
	 * Open close dispatcher
	 *
	 * @param inCommand the command
	 */
	@Subscribe
	public void onDrawerOpenRequest(DrawerCommand inCommand) {
		// check position
		if (inCommand.position == Gravity.END ||
				inCommand.position == Gravity.RIGHT) {
			// right drawer
			applyEndDrawerAction(inCommand.action);
		} else {
			// start drawer
			applyDrawerRequest(inCommand);
		}
	}

	@Override
	public void invalidateMenu() {
		// Refreshes the toggle's indicator state.
		drawerToggle.syncState();
	}

	/**
	 * Close the start drawer if open, otherwise notify the listener
	 */
	@Override
	public void clearSearch() {
		// do we have an open drawer?
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			// Close the start drawer only if it is open; otherwise the back-like action goes to
			// the listener.
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			// notify the listener
			listener.onAction();
		}
	}

	/**
	 * Attach the open layout to the action bar
	 *
	 * @param actionBar action bar
	 */
	private void attachOpenView(ActionBar actionBar) {
		if (actionBar != null) {
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START
			);
			actionBar.setCustomView(LayoutInflater.from(activity).inflate(LayoutIds.actionbar_open, null), lp);
		}
	}

	@Override
	public void onStop() {
		// close drawer
		drawerLayout.closeDrawer(Gravity.START);

		// remove content presenter
		contentPresenter.detachView();

		// remove the toggle
		drawerLayout.removeDrawerListener(drawerToggle);

		// stop listening for fragment changes
		activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	/**
	 * Apply a drawer action/request
	 *
	 * @param inCommand the request
	 */
	private void applyDrawerRequest(DrawerCommand inCommand) {
		boolean isOpen = true;
		switch (inCommand.action) {
			case open:
				// An open request sets isOpen to false so the else branch opens the drawer; close
				// and any other action keep it true and close it.
				isOpen = false;
				break;
			case toggle:
				// For toggle, the current state is inverted: an open drawer is closed and a closed
				// one is opened.
				isOpen = drawerLayout.isDrawerOpen(inCommand.position);
				break;
			default:
				break;
		}

		// apply right now
		if (isOpen) {
			drawerLayout.closeDrawer(inCommand.position);
		} else {
			drawerLayout.openDrawer(inCommand.position);
		}

		// lock mode, delayed
		drawerLayout.post(() -> {
			if (inCommand.animated) {
				drawerLayout.setDrawerLockMode(1, inCommand.position);
			} else {
				drawerLayout.setDrawerLockMode(0, inCommand.position);
			}
		});
	}

	@Override
	public void setActionListener(ActionCallback callback) {
		this.listener = callback;
	}

	@Override
	public void setDataListener(FragmentNavigator inNavigator) {
		if (inNavigator == null) {
			return;
		}

		Fragment fragment = inNavigator.getFragment();
		if (fragment != null) {
			showFragment(fragment);
		}
	}

	/**
	 * Show the specified fragment
	 *
	 * @param fragment the fragment
	 */
	private void showFragment(Fragment fragment) {
		// update right drawer
		if (fragment instanceof ScreenHost) {
			// based on the fragment loaded, we will show or hide the right drawer
			Fragment endFragment = ((ScreenHost) fragment).getFragment();
			if (endFragment != null) {
				// The end drawer shows content only when the host fragment supplies one; otherwise
				// it is cleared, so a stale panel never stays up.
				rightDrawer.showContent(activity.getSupportFragmentManager(), endFragment);
			} else {
				rightDrawer.hideContent(activity.getSupportFragmentManager());
			}
		}
	}

	/**
	 * Apply PID row
	 *
	 * @param textColor the text color
	 */
	private void applyPidRow(int textColor) {
		// pid option
		View pidView = activity.findViewById(ViewIds.row_menudrawer_pid);
		// pidView is used without a null check, so the layout must contain row_menudrawer_pid
		// whenever the multi-db picker is on.
		if (ConfigValues.multiDbPicker()) {
			pidView.setVisibility(View.VISIBLE);

			pidView.setOnClickListener(v -> new MultiEventNavigator(activity).openMultiEventScreen());
			Drawable homeIcon = ThemeManager.getDrawable(activity, DrawableIds.menudrawer_home_icon);
			((ImageView) pidView.findViewById(ViewIds.menudrawer_home_icon)).setImageDrawable(homeIcon);
			((TextView) pidView.findViewById(ViewIds.menudrawer_pid)).setTextColor(textColor);

			// divider
			View dividerView = pidView.findViewById(ViewIds.divider);
			DrawableBuilder builder = DrawableBuilder.create(activity);
			builder.withResource(ColorResources.menudrawer_divider);
			ResourceUtils.setBackgroundSafe(dividerView, builder.build());

			// pid icon placeholder
            builder = DrawableBuilder.create(activity);
            builder.withResource(DrawableIds.placeholder_generic);
			Drawable pidThumb = builder.build();

			// put the image
			ImageView pidImg = pidView.findViewById(ViewIds.menudrawer_pid_icon);
			if (ConfigValues.showSideMenuPidIcon()) {
				ImageUtil.ImageLoader loader = ImageUtil.ImageLoader
						.intoUrl(pidImg, PidCache.getInstance(activity).getStringFromPid(AppStorage.getCurrentDbName(), "picture_thumb"));
				loader.setPlaceholder(pidThumb);
				loader.load();
			} else {
				pidImg.setVisibility(View.GONE);
			}

			// pull in the pid name
			((TextView) pidView.findViewById(ViewIds.menudrawer_pid)).setText(InfoConfig.getEventName());
			// apply colors
            builder = DrawableBuilder.create(activity);
            builder.addName("menudrawer_pid_bg");
            builder.withResource(ColorResources.menudrawer_pid_bg);
            ResourceUtils.setBackgroundSafe(pidView, builder.build());
		}
	}

	/**
	 * Apply the source drawer request
	 *
	 * @param action the drawer action
	 */
	private void applyEndDrawerAction(Action action) {
        LegacyEndDrawer.PanelState panelState;
		switch (action) {
			case close:
				panelState = LegacyEndDrawer.PanelState.Close;
				break;
			case open:
				panelState = LegacyEndDrawer.PanelState.Open;
				break;
			case toggle:
				panelState = LegacyEndDrawer.PanelState.Toggle;
				break;
			default:
				// Any action other than close, open or toggle throws instead of leaving panelState
				// unset.
				throw new IllegalStateException("Unexpected value: " + action);
		}

		rightDrawer.setPanelState(panelState);
	}

	/**
	 * Handle menu item clicks
	 *
	 * @param item the menu item
	 * @return true if the menu item was accepted otherwise returns false
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Only toggle-handled items (the home button) close the end drawer as well, so the start
		// and end drawers do not both stay open.
		if (drawerToggle.onOptionsItemSelected(item)) {
			if (rightDrawer.getVisibility() == View.VISIBLE) {
				closeEndDrawer();
			}
			return true;
		}
		// no
		return false;
	}

	@Override
	public boolean hasMenuItem(int gravity) {
		// The gravity value is forwarded to the drawer layout's own check, so a result of true
		// here means that drawer counts as open.
		return drawerLayout.isDrawerOpen(gravity);
	}

	@Override
	public void onStart() {
		// release view
		fragmentPresenter.release();
	}

	@Override
	public void onResume() {
		EventBus.register(this);
	}

	// Manage Android lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
	}

	@Override
	public void onRestore(Bundle savedInstanceState) {
		LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
	}

	@Override
	public void onSave(Bundle outState) {
		LifecycleDispatcher.dispatchSave(this, outState);
	}

	@Override
	public void onPause() {
		LifecycleDispatcher.dispatchPause(this);
	}
}
