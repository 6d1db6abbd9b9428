/*
 * Activity hosting the startup intro pager and any login screen opened from it. On first creation
 * it places an IntroPagerFragment in the content frame, and a config flag decides whether the
 * action bar is themed and titled or hidden. While resumed it listens on the event bus: a
 * navigation event adds its fragment as a "login" layer on the back stack, and a login success
 * removes it. Back restarts the activity if a login was opened, is blocked while the content
 * fragment reports itself active, and otherwise sets result 342 and goes back.
 */
package com.pritelor.screen.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import com.pritelor.core.activity.theme.ActivityThemer;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.favorite2.ScreenHelper;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;

public class LoaderIntroActivity extends AppCompatActivity {

    private DialogPresenter loginTracker;
    private ActivityThemer introLoader;

    private boolean loginShown;

    private void showIntroMessage() {
        // Only replaces a title the action bar already has, and only with a non-empty title for
        // the "/intro" screen.
        if (getSupportActionBar() != null && getSupportActionBar().getTitle() != null) {
            Nav introNav = new Nav("/intro");
            String introTitle = ScreenHelper.getInstance().getTitle(introNav);
            if (AppUtils.isNotEmpty(introTitle)) {
                introLoader.setTitle(introTitle);
            }
        }
    }

    private void showIntroFragment() {
        IntroPagerFragment fragment = IntroPagerFragment.newInstance(Intro.PageType.STARTUP);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content_frame, fragment);
        transaction.commit();
    }

    /**
     * Close the login when user logs in
     *
     * @param event the login successful event
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("login");
        if (frag != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(frag);
            transaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        if (loginShown) {
            // Once a login was opened, back starts a fresh copy of this activity and finishes this
            // one, so the flag resets with the new instance.
            startActivity(new Intent(this, LoaderIntroActivity.class));
            finish();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
            // A ScreenHost in the content frame can veto back while it reports itself active.
            boolean block = fragment != null &&
                    fragment instanceof ScreenHost &&
                    ((ScreenHost) fragment).isActive();

            if (block) {
                return;
            } else {
                // The same result code that finishIntro uses, set before the default back closes
                // the activity.
                setResult(342);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.intro_activity);
        loginTracker = new DialogPresenter(this);
        // After recreation the fragment manager restores the existing pager, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showIntroFragment();
        }

        // bind the themer
        introLoader = new ActivityThemer(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean showTitle = ThemeManager.getFlag("intro_show_action_bar", false);
            if (showTitle) {
                introLoader.applyThemers();
                showIntroMessage();
            } else {
                findViewById(ViewIds.view_padding).setVisibility(View.GONE);
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before pausing and registered before resuming, so bus events arrive only
        // while the activity is in the foreground.
        EventBus.unregister(this);
        super.onPause();
        loginTracker.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.register(this);
        super.onResume();
        loginTracker.onResume();
    }

    @Subscribe
    public void replaceInfo(FragmentNavigator event) {
        // Set before the fragment is added; onAttendeeLogin removes the fragment but leaves this
        // flag set.
        loginShown = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.content_frame, event.getFragment(), "login");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
