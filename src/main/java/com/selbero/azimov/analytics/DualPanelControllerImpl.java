package com.selbero.azimov.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.navigation3.NavPresenter;
import app.routing.RouterComponent;
import app.router.pipeline.RoutingState;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import app.proxy.ViewIds;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.enums.PanelSide;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.DualPanelController;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.NavigationHost;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.YoutubeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller which works on top of the {@link DualPanelActivity},
 * as base for any renders
 */
public class DualPanelControllerImpl implements DualPanelController, FragmentManager.OnBackStackChangedListener {

	/**
	 * The host
	 */
	private NavigationHost host;

	/**
	 * The fragment manager
	 */
	private FragmentManager fragmentManager;

	/**
	 * The active panel mode
	 */
	private PanelMode mode = PanelMode.single;

	/**
	 * Create a dual pane
	 *
	 * @param host      the host
	 * @param fragmentManager fragment manager
	 */
	public DualPanelControllerImpl(NavigationHost host, FragmentManager fragmentManager) {
		this.host = host;
		this.fragmentManager = fragmentManager;
		updateMode();
	}

	/**
	 * Update the title of the host
	 *
	 * @param fragment the fragment
	 */
	private void updateTitle(Fragment fragment) {
		// The title is built on the serial pool, so title lookups finish in the order they were
		// requested; only the setTitle call goes back to the main thread.
		ThreadPools.getSerialPool().execute(() -> {
			CharSequence title = "";
			if (fragment instanceof ScreenHost) {
				title = ((ScreenHost) fragment).getTitle();
			}

			// offload to main thread
			CharSequence finalTitle = title;
			AppUtils.runOnMainThread(() -> host.setTitle(finalTitle));
		});
	}

	/**
	 * Launch a new activity for the navigator
	 *
	 * @param navigator the fragment navigator
	 */
	private void launchActivity(FragmentNavigator navigator) {
		// Loading is turned on even when nav is null and the method returns early; nothing here
		// turns it off again.
		host.setLoading(true);
		Activity activity = host.getActivity();
		Nav nav = navigator.getReplaceInfo();

		// invalid
		if (nav == null) {
			return;
		}

		// do we need a menu item loaded or are we good?
		boolean menuItem = nav.getMenuId() > 0;

		// launch intent
		Intent intent = new Intent(activity, DualPanelActivity.class);
		intent.putExtra("navigation", nav.toAndroidUri());
		intent.putExtra("menu_item_serial", nav.getMenuId());

		// compute launcher flags
		Nav currentNavigator = null;
		FragmentNavigator current = host.getListener();
		if (current != null) {
			currentNavigator = current.getReplaceInfo();
		}

		// clear task flags
		boolean clearTask =
				menuItem && (currentNavigator == null || currentNavigator.getMenuId() < 0);
		if (clearTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		// not retained, keep it out of the history
		if (!navigator.isRetained()) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}

		// launch and unregister us
		activity.startActivity(intent);
		// This controller stops receiving bus events once it has handed navigation to the new
		// activity.
		unregisterBus();
	}

	/**
	 * Check if we have anything left in the left pane
	 */
	private boolean isLeftHandled() {
		Fragment fragment = host.createFragment(PanelSide.left);
		return fragment instanceof ScreenHost && ((ScreenHost) fragment).isActive();
	}

	/**
	 * Check if we have anything left in the right pane
	 *
	 * @return true if we have a fragment in the right pane, otherwise returns false
	 */
	private boolean isRightHandled() {
		Fragment fragment = host.createFragment(PanelSide.right);
		if (fragment instanceof ScreenHost) {
			boolean isActive = ((ScreenHost) fragment).isActive();

			// nothing left on the right and no backstack
			if (!isActive && host.isDualPane() && fragmentManager.getBackStackEntryCount() == 0) {
				host.setHomeEnabled(false);
				isActive = true;

				// set the left as an independent view, which is now full screen
				Fragment left = fragmentManager.findFragmentById(ViewIds.frame_master);
				setFragmentRole(left, SyncRole.INDEPENDENT);
			}

			return isActive;
		}

		// no
		return false;
	}

	/**
	 * Load a relevant url based on the left side
	 */
	@SuppressLint("CheckResult")
	private void loadDeepLink() {
		// update content, we need to create the fragment
		resolveCurrentContent()
				.subscribeOn(Schedulers.computation())
				.subscribe(element -> {

					// make sure we get a good path
					Nav nav = (element.getReplaceInfo() != null) ? element.getReplaceInfo() : new Nav("");

					Map<String, Object> params = new HashMap<>();
					params.put("currentActivity", new WeakReference<>(host.getFragmentManagerCompat()));

					// load
					ProductBase.getInstance().getComponent(RouterComponent.class).dispatchWithParams(nav.toUrl(true), params, state -> {

						// new fragment if any
						final Fragment fragment;
						final Nav finalPath;
						if (state.getState() == RoutingState.Finished.INSTANCE) {
							fragment = (Fragment) state.getData().get("fragment");
							Object rawPath = state.getData().get("rawPath");
							// Without a rawPath the path becomes empty rather than null, so
							// showMaster always gets a Nav after a finished route.
							finalPath = (rawPath != null) ? new Nav(Uri.parse(rawPath.toString())) : new Nav("");
						} else {
							// If routing does not finish, the fragment already held by the
							// resolved navigator is used as a fallback.
							fragment = element.getFragment();
							finalPath = element.getReplaceInfo();
						}

						// show it
						if (fragment != null) {
							AppUtils.runOnMainThread(() -> showMaster(finalPath, fragment));
						}

						// no return
						return null;
					});
				}, throwable -> LogUtils.logVerbose("DualPanelControllerImpl", "Unable to resolve content " + throwable));
	}

	/**
	 * Get the current path
	 *
	 * @return the path
	 */
	private Nav getCurrentPath() {
		Nav current = null;
		// In dual pane the right-hand content is preferred for tracking, and the left pane is used
		// as a fallback.
		if (canGoBack() && host.isDualPane()) {
			Fragment fragment = host.createFragment(PanelSide.right);
			if (fragment instanceof ScreenHost) {
				current = ((ScreenHost) fragment).getContent();
			}
		}

		// still no navigator
		if (current == null) {
			Fragment fragment = host.createFragment(PanelSide.left);
			if (fragment instanceof ScreenHost) {
				current = ((ScreenHost) fragment).getContent();
			}
		}

		return current;
	}

	/**
	 * Load the current content: the host's navigator if any, otherwise
	 * the first navigation item
	 */
	private Single<FragmentNavigator> resolveCurrentContent() {
		FragmentNavigator currentProvider = host.getListener();
		if (currentProvider == null) {

			return ProductBase.getInstance()
					.getComponent(NavigationComponent.class)
					.getNavigationUseCase()
					.firstOrError()
					.flatMapMaybe(NavPresenter::getDefaultItem)
					// the screen is built on the main thread: a list screen makes a Handler as it is made
					.observeOn(AndroidSchedulers.mainThread())
					.map(item -> new FragmentNavigator(new Nav(item.getUri())))
					// or fallback on the default one
					.toSingle(new FragmentNavigator(new Nav("")));

		} else {
			return Single.just(currentProvider);
		}
	}

	/**
	 * Update the current mode
	 */
	private void updateMode() {
		// Dual mode needs both an attached host and a landscape tablet; it is decided once, at
		// construction.
		if (host.isAttached() && AppUtils.isLandscapeTablet()) {
			mode = PanelMode.dual;
		} else {
			mode = PanelMode.single;
		}
	}

	/**
	 * Go for a good unregister from the event bus
	 */
	private void unregisterBus() {
		try {
			EventBus.unregister(this);
		} catch (IllegalArgumentException exception) {
			// not registered
		}
	}

	@Override
	public void onRestart() {
		unregisterBus();

		// stop listening for backstack changes
		fragmentManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public boolean isBackPressed() {
		boolean backPressed = false;
		if (canGoBack()) {
			backPressed = isRightHandled();

			if (backPressed && !host.isDualPane()) {
				trackPath(getCurrentPath());
			}
		} else {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				// In single mode the back stack is popped by one entry, but
				// the return value still comes from the left pane.
				fragmentManager.popBackStack();
			}
		}

		return backPressed ? true : isLeftHandled();
	}

	@Override
	public void showCurrent() {
		// track current master
		trackPath(getCurrentPath());
	}

	/**
	 * A fragment pushed or popped changes the screen shown, which is tracked like any other.
	 */
	@Override
	public void onBackStackChanged() {
		showCurrent();
	}

	@Override
	public boolean canGoBack() {
		return mode.equals(PanelMode.dual);
	}

	/**
	 * Attach the specified element to the slave panel
	 *
	 * @param element the element
	 */
	private void showSlaveOrLaunch(FragmentNavigator element) {

		// do not allow showing a slave on the left fragment
		Fragment left = host.createFragment(PanelSide.left);
		// A left fragment that is itself a slave cannot host another slave, so the path is opened
		// in a new activity instead.
		boolean leftSlave = (left instanceof ScreenHost) && ((ScreenHost) left).getDetailMode() == SyncRole.SLAVE;

		// only when we can go back and when this is not a slave host on the left
		if (!leftSlave && canGoBack()) {
			Fragment fragment = element.getFragment();
			if (fragment == null) {
				return;
			}

			// put flag
			putSideArgument(fragment, "slave");

			// replace and push to the backstack if already in dual pane
			boolean dualPane = host.isDualPane();
			// The fragment is pushed to the back stack only when it is already dual pane and the
			// navigator is ready, so the first slave shown does not add a back entry.
			replaceFragment(fragment, ViewIds.frame_slave, dualPane && element.isReady());

			// this activity has a home
			host.setHomeEnabled(true);

			// update title
			host.showContent(element.getReplaceInfo(), fragment.getClass().getSimpleName());

			// refresh mode of both frames
			if (!dualPane) {
				setFragmentRole(fragment, SyncRole.SLAVE);

				// same rules for the master
				Fragment master = fragmentManager.findFragmentById(ViewIds.frame_master);
				setFragmentRole(master, SyncRole.MASTER);
			}

			// track path if we have one
			if (!dualPane && fragment instanceof ScreenHost) {
				trackPath(((ScreenHost) fragment).getContent());
			}
		} else {
			// re-open path
			launchActivity(element);
		}
	}

	/**
	 * Attach fragment
	 *
	 * @param fragment the fragment
	 */
	@Override
	public void attachFragment(Fragment fragment) {
		// make sure we are loading
		host.showProgress();
		showMaster(null, fragment);
	}

	/**
	 * Open the specified path
	 *
	 * @param element the navigator
	 */
	private void openPath(FragmentNavigator element) {
		// No transactions are attempted once the state is saved, so the openPath request is
		// dropped.
		if (fragmentManager.isStateSaved()) {
			return;
		}

		Context context = Controller.getAppContext();

		// do nothing
		Nav nav = element.getReplaceInfo();
		if (nav == null) {
			return;
		}

		LogUtils.logVerbose("DualPanelControllerImpl", "Opening path " + nav.toString());

		// youtube?
		boolean launched = YoutubeUtils.launchYoutube(host.getActivity(), nav.getTargetUrl());
		if (launched) {
			return;
		}

		// is this an activity?
		if (nav.isActivity()) {
			// class name should be valid
			Class<?> cls = AppUtils.loadClass(nav.getClassName());
			if (cls != null) {
				// start
				Intent intent = new Intent(context, cls);
				// started from the application context, needs a new task
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			// work based on the rendering mode
			switch (element.getMode()) {
				case MASTER:
				case INDEPENDENT:
					launchActivity(element);
					break;
				case SLAVE:
					showSlaveOrLaunch(element);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Track the specified path
	 *
	 * @param nav the tracked nav item
	 */
	private void trackPath(Nav nav) {
		// only when analytics are enabled for this path
		if (nav != null && nav.isAnalyticsEnabled()) {
			ThreadPools.getSinglePool().execute(() -> {
				// track screen
				String key = nav.getLookupKey();
				// Runs on the single pool so screen events leave in the order they were tracked.
				ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(key));
			});
		}
	}

	@Override
	public void addListener(FragmentNavigator element) {
		// make sure we are loading
		host.showProgress();
		openPath(element);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// re-register with the event bus
		EventBus.register(this);
	}

	// Mark different side types

	private void putSideArgument(Fragment fragment, String side) {
		Bundle arguments = fragment.getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putString("side", side);
		// The existing arguments are reused so that other keys survive; only "side" is
		// overwritten.
		fragment.setArguments(arguments);
	}

	@Override
	public void onStop() {
		// register with the event bus
		EventBus.register(this);

		// track path of current master
		trackPath(getCurrentPath());

		// listen for backstack changes
		fragmentManager.addOnBackStackChangedListener(this);
	}

	/**
	 * Show a master element
	 *
	 * @param nav     the nav used for tracking
	 * @param fragment previously created fragment element
	 */
	private void showMaster(Nav nav, Fragment fragment) {
		// The master is not replaced after the state is saved; the request is dropped silently.
		if (fragmentManager.isStateSaved()) {
			return;
		}

		// set as master
		putSideArgument(fragment, "master");
		if (fragment instanceof DialogFragment && !(fragment instanceof ScreenHost)) {
			// a route's dialog (not a screen) shows as a dialog, as DialogPresenter shows the app's own
			EventBus.post(new FragmentTitle((DialogFragment) fragment, fragment.getClass().getSimpleName()));
		} else {
			// load the upper layer
			replaceFragment(fragment, ViewIds.frame_master, false);

			// update title
			updateTitle(fragment);
		}

		// notify the host about the shown content
		if (host != null) {
			host.showContent(nav, fragment.getClass().getSimpleName());
		}
	}

	/**
	 * Restore the home state, or load the deep link when there is no saved state
	 *
	 * @param savedInstanceState data
	 */
	@Override
	public void onSaveState(Bundle savedInstanceState) {
		// With saved state the fragments are restored by the framework, so only the home state is
		// reapplied; a deep link is loaded only on a fresh start.
		if (savedInstanceState != null) {
			if (canGoBack() && fragmentManager.getBackStackEntryCount() > 0) {
				// this activity has a home
				host.setHomeEnabled(true);
			}
		} else {
			// deep link on the left which will fill the right one
			loadDeepLink();
		}
	}

	/**
	 * Show the specified fragment
	 *
	 * @param fragment the fragment
	 * @param anchor   the anchor ID
	 * @param push     true to push to the backstack
	 */
	private void replaceFragment(Fragment fragment, int anchor, boolean push) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(anchor, fragment, "");

		if (push) {
			transaction.addToBackStack((String) null);
		}

		// Once the state is saved, a state-loss commit is used to avoid an exception.
		if (fragmentManager.isStateSaved()) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
	}

	/**
	 * Mark the fragment with a relevant internal role
	 *
	 * @param fragment the fragment
	 * @param role     the role
	 */
	private void setFragmentRole(Fragment fragment, SyncRole role) {
		if (fragment instanceof ScreenHost) {
			((ScreenHost) fragment).setDetailMode(role);
		}
	}

	@Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
	}

	@Override
	public void onRestore(Bundle savedInstanceState) {
		LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
	}

	@Override
	public void onResume() {
		LifecycleDispatcher.dispatchResume(this);
	}

	@Override
	public void onSave(Bundle outState) {
		LifecycleDispatcher.dispatchSave(this, outState);
	}

	@Override
	public void onPause() {
		LifecycleDispatcher.dispatchPause(this);
	}

	@Override
	public void onDestroy() {
		LifecycleDispatcher.dispatchDestroy(this);
	}

	private enum PanelMode {
		dual,
		single
	}
}
