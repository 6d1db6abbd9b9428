/*
 * Runs the main screen. The activity builds one Host that the panel controller and the download
 * presenter call back into. It forwards each lifecycle step, the saved state, activity results,
 * menu items and back presses to the controller and, once it exists, to the drawer. The starting
 * nav comes from the intent extra. Later navs come from Host.showContent and from navigators
 * posted on the event bus, which is only listened to between onResume and onPause. The drawer is
 * made lazily, only after a current navigator exists, so every drawer call checks for null first.
 */
package com.selbero.azimov;

import app.config.ConfigValues;
import com.selbero.azimov.multievent.MultiEventNavigator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.analytics.DatabaseDownloadPresenter;
import com.selbero.azimov.analytics.ActivityCallbacks;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.analytics.DrawerPresenter;
import com.selbero.azimov.analytics.DualPanelControllerImpl;
import com.selbero.azimov.enums.PanelSide;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.preferences.DualPanelController;
import com.selbero.azimov.preferences.MenuScreen;
import com.selbero.azimov.preferences.NavigationHost;
import com.selbero.azimov.preferences.SelectionListener;
import com.selbero.azimov.util.NavigationBundles;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import app.proxy.ViewIds;

/**
 * The main activity: the drawer menu (DrawerPresenter) beside the master and slave panels
 * (DualPanelControllerImpl). It opens the nav it was started with, else the first item of the
 * menu, and every nav posted on the event bus after that.
 */
public class DualPanelActivity extends AppCompatActivity {

    /**
     * One Host serves as the panels' NavigationHost for the whole life of the activity; the
     * controller holds it directly and the download presenter through a weak reference.
     */
    private final Host host = new Host();
    private DualPanelController controller;
    /**
     * Stays null until a current navigator exists, so every use checks for null first.
     */
    private MenuScreen drawer;
    private DatabaseDownloadPresenter downloadPresenter;
    private DialogPresenter dialogs;
    private ActivityCallbacks attendeeSync;
    /**
     * The navigator of the shown content: set from the intent in onCreate and by Host.showContent,
     * which never replaces it with null.
     */
    private FragmentNavigator current;
    /**
     * True from just before the controller is made in onCreate until onDestroy starts;
     * Host.isAttached reports it.
     */
    private boolean attached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_dual_panel);

        // Without this extra, current stays null and the drawer is not made until Host.showContent
        // supplies a nav.
        Uri navigation = getIntent().getParcelableExtra(NavigationBundles.KEY);
        if (navigation != null) {
            current = new FragmentNavigator(new Nav(navigation));
        }

        // Set before the controller is built, so isAttached already answers true if the controller
        // calls back into the host during its own onCreate.
        attached = true;
        controller = new DualPanelControllerImpl(host, getSupportFragmentManager());
        controller.onCreate(savedInstanceState);
        // Without saved state this loads the current nav, or the menu's first item.
        controller.onSaveState(savedInstanceState);
        if (current != null) {
            // Only when the intent carried a nav; otherwise Host.showContent makes the drawer
            // later.
            createDrawer();
        }
        // The weak reference keeps the presenter from holding the Host, an inner class that in
        // turn holds this activity.
        downloadPresenter = new DatabaseDownloadPresenter(new WeakReference<>(host), savedInstanceState);
        dialogs = new DialogPresenter(this);
        // syncs the attendee data when due, and shows the login when one is asked for
        attendeeSync = new ActivityCallbacks(this);
        attendeeSync.onCreate(savedInstanceState);
    }

    /**
     * The drawer highlights the current nav, so it is made once there is one.
     */
    private void createDrawer() {
        // Guard so that repeated showContent calls keep the one drawer already made.
        if (drawer == null) {
            drawer = new DrawerPresenter(this);
        }
    }

    /**
     * @return the navigator of the content shown now, null before the first content
     */
    public FragmentNavigator getListener() {
        return current;
    }

    /**
     * Looks up the fragment already placed in the side's holder container; it creates nothing and
     * returns null when that container is empty.
     */
    public Fragment createFragment(PanelSide side) {
        return getSupportFragmentManager().findFragmentById(side.holder);
    }

    /**
     * @return true while the slave panel shows beside the master one
     */
    public boolean hasActiveNavigation() {
        // Both conditions must hold: on a layout where the slave frame is not visible, this
        // returns false even if a fragment sits in the right holder.
        return host.isDualPane() && createFragment(PanelSide.right) != null;
    }

    /**
     * Sets the action bar icon from the given resource, and does nothing when the theme gives no
     * action bar.
     */
    public void setActionBarTitleRes(int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(iconRes);
        }
    }

    public void refreshActionBar() {
        // Invalidating the options menu makes the framework rebuild it, so the action bar items
        // follow the new state.
        invalidateOptionsMenu();
    }

    /**
     * Lays both panels out again, as the master may have switched its header on or off.
     */
    public void refreshPanels() {
        findViewById(ViewIds.frame_master).requestLayout();
        findViewById(ViewIds.frame_slave).requestLayout();
        refreshActionBar();
    }

    @Subscribe
    public void onNavigate(FragmentNavigator navigator) {
        // Navs posted before the drawer exists reach only the controller; the drawer sees only the
        // ones that come after it is made.
        if (drawer != null) {
            drawer.setDataListener(navigator);
        }
        controller.addListener(navigator);
    }

    @Subscribe
    public void onNav(Nav nav) {
        // Handled only while the activity is registered on the bus, between onResume and onPause.
        ReplaceInfoUtil.dispatch(nav);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registers the presenter that shows the dialogs posted on the event bus
        dialogs.onRestart();
        // the download presenter's bodies stand under other names: onRestart registers it on the
        // bus, onPause asks the server for a newer event database and offers a waiting one
        downloadPresenter.onRestart();
        downloadPresenter.onPause();
        controller.onStart();
        if (drawer != null) {
            drawer.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.onRestart();
        if (drawer != null) {
            drawer.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so navs posted while the activity is in
        // the background are not delivered to it.
        EventBus.register(this);
        controller.onResume();
        attendeeSync.onResume();
        if (drawer != null) {
            drawer.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Unregistered first, so no nav arrives while the controller and drawer are pausing;
        // super.onPause runs last.
        EventBus.unregister(this);
        controller.onPause();
        attendeeSync.onPause();
        if (drawer != null) {
            drawer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: the presenters registered there are stopped before the controller and
        // the drawer.
        dialogs.onStop();
        downloadPresenter.onStop();
        controller.onStop();
        if (drawer != null) {
            drawer.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the controller is destroyed, so host callbacks made during teardown
        // already see isAttached as false.
        attached = false;
        controller.onDestroy();
        if (drawer != null) {
            drawer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super runs first so the framework saves the fragments; the controller and drawer then
        // add their own entries to the same bundle.
        controller.onSave(outState);
        if (drawer != null) {
            drawer.onSave(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        controller.onRestore(savedInstanceState);
        if (drawer != null) {
            // If onCreate made no drawer because the intent had no nav, the drawer's saved entries
            // are left unread here.
            drawer.onRestore(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from the panels reach the controller through here.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawer != null) {
            drawer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance, for example at the home button; only an item it does
        // not consume goes on to the default handling.
        return (drawer != null && drawer.onMenuItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the drawer, then to the panels; the first one that consumes it
        // ends the handling.
        if (drawer != null && drawer.isBackPressed()) {
            return;
        }
        if (controller.isBackPressed()) {
            return;
        }
        // with the event picker, back from the event's own screens leaves the event
        if (ConfigValues.multiDbPicker()) {
            new MultiEventNavigator(this).handleBackNavigation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The activity as the panels' host. Apart so that its getLoaderManager, which hands out the
     * fragment manager, does not clash with the activity's own.
     */
    private class Host implements NavigationHost {

        @Override
        public void setHomeEnabled(boolean showHome) {
            // The up arrow shows when it is asked for or whenever a drawer exists: showHome false
            // with a drawer still enables it.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showHome || drawer != null);
            }
        }

        @Override
        public void finish2() {
            finish();
        }

        @Override
        public void showContent(Nav fragmentNav, String tag) {
            // A null nav keeps the previous navigator, but the progress view is hidden in every
            // case.
            if (fragmentNav != null) {
                current = new FragmentNavigator(fragmentNav);
            }
            hideProgress();
            if (current != null) {
                createDrawer();
            }
        }

        @Override
        public Fragment createFragment(PanelSide panelSide) {
            return DualPanelActivity.this.createFragment(panelSide);
        }

        @Override
        public void setTitle(CharSequence title) {
            DualPanelActivity.this.setTitle(title);
        }

        @Override
        public void setLoading(boolean isLoading) {
            // GONE rather than INVISIBLE, so the hidden progress view takes no room in the layout.
            findViewById(ViewIds.progress).setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean isDualPane() {
            // The layout decides dual mode: a visible slave frame means the two panels are shown
            // side by side.
            return findViewById(ViewIds.frame_slave).getVisibility() == View.VISIBLE;
        }

        @Override
        public SelectionListener getSelectionListener() {
            return null;
        }

        @Override
        public FragmentManager getLoaderManager() {
            return getSupportFragmentManager();
        }

        @Override
        public FragmentActivity getFragmentManagerCompat() {
            return DualPanelActivity.this;
        }

        @Override
        public FragmentNavigator getListener() {
            return current;
        }

        @Override
        public boolean isAttached() {
            // Lets the panels tell whether the activity is between onCreate and onDestroy.
            return attached;
        }

        @Override
        public Activity getActivity() {
            return DualPanelActivity.this;
        }

        /**
         * The download presenter hands on the event database's download progress (0-100): shown
         * under the title until the download is done.
         */
        @Override
        public void setTitleRes(int progress) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Any value below 100, for example 40, shows the downloading text; 100 or above
                // clears the subtitle by passing null.
                actionBar.setSubtitle(progress < 100 ? getString(StringResourceIds2.downloading_new_schedule_) : null);
            }
        }

        /**
         * Offers the newer event database waiting at the URL (no Wi-Fi): the prompt's action
         * downloads it, a swipe puts the offer off for the configured interval.
         */
        @Override
        public void setSubtitle(String url) {
            SnackbarBuilder prompt = Feedback.snackbar(DualPanelActivity.this);
            // When Feedback.snackbar returns null, the offer is skipped and the URL is not
            // downloaded.
            if (prompt != null) {
                prompt.setMessageRes(StringResourceIds2.schedule_update_available)
                        .setDuration(FeedbackBuilder.Duration.INDEFINITE)
                        .setAction(StringResourceIds2.download, v -> downloadPresenter.setQuery(url))
                        .setDismissCallback(downloadPresenter::onSnackbarDismiss)
                        .build().show();
            }
        }

        /**
         * showProgress and hideProgress only pass true or false to setLoading.
         */
        @Override
        public void showProgress() {
            setLoading(true);
        }

        @Override
        public void hideProgress() {
            setLoading(false);
        }
    }
}
