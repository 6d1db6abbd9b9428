/*
 * Hosts the game screen: a pager of tabs loaded from GameApi sections, a header fragment, and a
 * floating add menu and bottom bar for entering codes, the rules and the leaderboard.
 * onViewCreated loads the tabs, wires the menu and bar, and registers on the event bus last. Login
 * and profile events rebuild everything through reloadTabs, while tab updates swap the adapter's
 * list in place. Both entry points depend on the attendee login, and the two scan button config
 * flags make the floating menu and the bottom bar entry exclusive of each other. onResume syncs
 * and submits any code left in preferences.
 */
package com.selbero.azimov.game;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.SettingsFragment;
import com.selbero.azimov.fragments.TabPagerFragment;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.s1.SnackbarHelper;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.view.BottomBarView;

import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.extensions.LogHelper;

/**
 * The main game fragment
 */
public class GameFragment extends TabPagerFragment {
    /**
     * Assigned from GameApi before the adapter is made and replaced by reloadTabs; tab update
     * events go to the adapter instead.
     */
    private ArrayList<GameTab> tabs;
    /**
     * Kept so onGameTabsUpdated can hand new tabs to the existing adapter without rebuilding the
     * pager.
     */
    private GameTabsAdapter tabsAdapter;
    private PermissionManager cameraPermission = new PermissionManager(Manifest.permission.CAMERA);
    /**
     * One dialog instance serves the floating menu, the bottom bar item and the permission result.
     */
    private CodeEntryDialog scanner = new CodeEntryDialog();

    private void setupAddMenu(View view) {
        // show the add menu ?
        boolean canEditCode = ConfigValues.actionsShowScanButtonOnMain()
                && !ConfigValues.actionsShowScanButtonInBottomBar()
                && isGameEnabled();

        FloatingActionsMenu menu = (FloatingActionsMenu) view.findViewById(ViewIds.game_add_menu_btn);
        // Shown only when the scan button belongs on the main screen, is not moved to the bottom
        // bar, and an attendee is logged in; setupBottomBar covers the case where both flags are
        // on.
        menu.setVisibility(canEditCode ? View.VISIBLE : View.GONE);
        applyMenuColors(menu);

        // we only have one menu
        View expandBtn = menu.findViewById(ViewIds.fab_expand_menu_button);
        // The expand button is styled in both branches because it is the only button when one
        // input method is configured.
        styleFab(expandBtn);
        JSONArray inputMethods = ConfigValues.gameCodeInputMethods();
        // With exactly one configured method the expand button acts directly instead of opening
        // the menu: "manual" opens the entry dialog, "scan" opens the scanner, and anything else
        // shows a message. A null list, an empty list, or two or more methods fall through to
        // wiring both menu buttons.
        if (inputMethods != null && inputMethods.length() == 1) {
            // only one input method
            String method = inputMethods.optString(0);
            if ("manual".equals(method)) {
                expandBtn.setOnClickListener(v -> scanner.showManualEntryDialog(requireContext()));
            } else if ("scan".equals(method)) {
                expandBtn.setOnClickListener(v -> scanner.openScanner());
            } else {
                expandBtn.setOnClickListener(v -> Feedback.create()
                        .setMessageRes(StringResourceIds2.game_no_input_methods)
                        .show());
            }
        } else {
            View scanBtn = view.findViewById(ViewIds.game_add_scan_btn);
            styleFab(scanBtn);
            // Each menu button collapses the menu before opening its input, so the menu is closed
            // when the input opens.
            scanBtn.setOnClickListener(v -> {
                menu.collapse();
                scanner.openScanner();
            });

            FloatingActionButton manualBtn = (FloatingActionButton) view.findViewById(ViewIds.game_add_manual_btn);
            styleFab(manualBtn);
            manualBtn.setOnClickListener(v -> {
                menu.collapse();
                scanner.showManualEntryDialog(requireContext());
            });
        }
    }

    private void setupBottomBar(View view) {
        BottomBarView bb = BottomBarUtils.findBottomBar(view, ViewIds.bbv_bottom_bar);
        if (bb == null) {
            return;
        }

        // clear it first
        bb.clearItems();
        // Without a login the bar is hidden and left empty.
        if (!isGameEnabled()) {
            bb.setVisibility(View.GONE);
            return;
        }
        bb.setVisibility(View.VISIBLE);
        bb.applyColors();

        // add the game rules ?
        if (ConfigValues.actionsEnableRules()) {
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_rules), null);
            builder.setClickListener(v -> {
                ReplaceInfoUtil.dispatch(new Nav("/game_rules"));
            });
            builder.setBottomBar(bb);
            builder.build();
        }

        // add the entry button ?
        if (ConfigValues.actionsShowScanButtonInBottomBar() && ConfigValues.actionsShowScanButtonOnMain()) {
            // Needs both flags: the bottom bar flag alone adds nothing unless the on-main flag is
            // also set, and in that case setupAddMenu hides the floating menu.
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_enter_button_title),
                    getResources().getDrawable(DrawableIds.game_add_button));
            builder.setClickListener(v -> scanner.showScanOptions(requireContext(), cameraPermission, this));
            builder.setBottomBar(bb);
            builder.build();
        }

        // add the leaderboard item ?
        if (canShowLeaderboard()) {
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_leaderboard), null);
            builder.setClickListener(v -> {
                // the leaderboard is public or we may sync the attendee list
                if (ConfigValues.actionsForceLeaderboardEnabled() || AttendeeApi.getInstance().canSyncAttendees()) {
                    ReplaceInfoUtil.dispatch(new Nav("/leaderboard"));
                } else {
                    // ask for the attendee list permission first
                    showLeaderboard();
                }
            });
            builder.setBottomBar(bb);
            builder.build();
        }
    }

    /**
     * Only FloatingActionButton instances are coloured; a colour that does not resolve leaves the
     * library default in place.
     */
    private void styleFab(View view) {
        if (view instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton) view;
            ThemeManager.IntBuilder intBuilder = ThemeManager.IntBuilder.create(getActivity());
            intBuilder.withResource(ColorResources.game_add_menu_bgColor);
            Integer bgColor = intBuilder.resolve();
            if (bgColor != null) {
                fab.setColorNormal(bgColor);
            }

            ThemeManager.IntBuilder pressBuilder = ThemeManager.IntBuilder.create(getActivity());
            pressBuilder.withResource(ColorResources.game_add_menu_bgColor_pressed);
            Integer pressColor = pressBuilder.resolve();
            if (pressColor != null) {
                fab.setColorPressed(pressColor);
            }
        }
    }

    private boolean canShowLeaderboard() {
        // Needs the leaderboard switch plus either the forced flag or the attendee_list feature;
        // for example, enabled with neither gives false.
        return ConfigValues.actionsEnableLeaderboard() && (ConfigValues.actionsForceLeaderboardEnabled()
                || FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_list));
    }

    /**
     * Return true if game is enabled
     *
     * @return true if the game is enabled
     */
    private boolean isGameEnabled() {
        // The game counts as enabled purely by the attendee login; GameTabsAdapter applies the
        // same test.
        return AttendeeApi.getInstance()
                .hasAttendeeLogin();
    }

    /**
     * Reload the tabs ui
     */
    private void reloadTabs() {
        // Bus events reach this only between onViewCreated and onDestroyView, the window in which
        // getView returns the view.
        View view = getView();

        // load the tabs
        tabs = GameApi.getInstance().getSections();

        // The pager is rebuilt with the new list, then the menu and bar are rechecked because both
        // depend on the login state.
        setupViewPager(view);
        setupAddMenu(view);
        setupBottomBar(view);
    }

    /**
     * Ask to enable the attendee list sync, then show the leaderboard
     */
    private void showLeaderboard() {
        SnackbarHelper snack = new SnackbarHelper();

        // The callback receives whether the user enabled the list; the opt-out preference stores
        // the inverse, so enabling clears the opt-out.
        snack.showSnackbar(SemanticStrings.getNoPermissionMessage(), this, enabled -> {
            SyncPreferences.setAttendeeListOptOut(!enabled);
            SettingsFragment.confirmSettingChange(enabled, () -> {
                // Navigates only if the change actually makes the attendee list syncable;
                // otherwise the user stays on this screen.
                if (AttendeeApi.getInstance().canSyncAttendees()) {
                    ReplaceInfoUtil.dispatch(Nav.copyForPath("/leaderboard"));
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // send the actions queued while offline and refresh the sections
        GameApi.getInstance().sync();

        // see if we have a cached code ?
        String code = UserPreferences.getDefault().getString(
                "pref_scanner_code", "");
        // The preference defaults to an empty string, so a missing code submits nothing.
        if (AppUtils.isNotEmpty(code)) {
            // submit the code
            new CodeSubmitter().submitCode(code);
        }
        // Removed even when empty, so a cached code is submitted at most once.
        UserPreferences.getDefault().remove("pref_scanner_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Create a new pager adapter
     *
     * @return the pager adapter
     */
    @Override
    protected PagerAdapter createAdapter() {
        // Uses the child fragment manager so the tab fragments belong to this fragment.
        tabsAdapter = new GameTabsAdapter(getChildFragmentManager(), tabs);
        return tabsAdapter;
    }

    /**
     * Respond to Attendee login events
     *
     * @param event attendee login
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        reloadTabs();
    }

    /**
     * Respond to profile updates
     *
     * @param event the profile update
     */
    @Subscribe
    public void onAttendeeProfileUpdated(AttendeeApi.ProfileUpdatedEvent event) {
        reloadTabs();
    }

    /**
     * Respond to the game tabs ui update
     *
     * @param event the updated tabs
     */
    @Subscribe
    public void onGameTabsUpdated(GameTabsHolder event) {
        ArrayList<GameTab> tabs = event.getTabs();
        tabsAdapter.setTabs(tabs);
        // The tab strip is shown only for two or more tabs; a single tab hides it.
        tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        tabStrip.notifyDataSetChanged();
        tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loaded before the superclass call so tabs is already set if createAdapter runs during
        // it.
        tabs = GameApi.getInstance().getSections();

        super.onViewCreated(view, savedInstanceState);

        // show the game header
        GameHeaderFragment headerFragment = new GameHeaderFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace puts a fresh header into the container on every view creation instead of
        // stacking headers.
        transaction.replace(ViewIds.game_header, headerFragment);
        transaction.commit();

        setupAddMenu(view);
        setupBottomBar(view);

        // the game is enabled
        if (isGameEnabled()) {
            // ble is enabled
            if (AppUtils.isBluetoothEnabled()) {
                // Tracked only for a logged-in attendee with Bluetooth on, each time the view is
                // created.
                GameApi.getInstance().track(EventType.ENABLE_BLUETOOTH);
            }
        }

        // Registers last, after the adapter and views exist, since the handlers use them;
        // onDestroyView unregisters.
        EventBus.register(this);
    }

    private void applyMenuColors(FloatingActionsMenu menu) {
        ThemeManager.IntBuilder intBuilder = ThemeManager.IntBuilder.create(getActivity());
        intBuilder.withResource(ColorResources.game_add_menu_bgColor);
        Integer bgColor = intBuilder.resolve();
        if (bgColor != null) {
            // the menu has no setter for its add button colors, so set the private field
            try {
                // Depends on the private field name inside the menu library; if the field is
                // absent, the exception is logged and the default colour stays.
                Field field = menu.getClass().getDeclaredField("mAddButtonColorNormal");
                field.setAccessible(true);
                field.setInt(menu, bgColor);
            } catch (Exception err) {
                LogHelper.logObjectWithThrowable(this, LogHelper.callerMethodName(), err);
            }
        }
        ThemeManager.IntBuilder pressBuilder = ThemeManager.IntBuilder.create(getActivity());
        pressBuilder.withResource(ColorResources.game_add_menu_bgColor_pressed);
        Integer bgPressColor = pressBuilder.resolve();
        if (bgPressColor != null) {
            // the menu has no setter for its add button colors, so set the private field
            try {
                Field field = menu.getClass().getDeclaredField("mAddButtonColorPressed");
                field.setAccessible(true);
                field.setInt(menu, bgPressColor);
            } catch (Exception err) {
                LogHelper.logObjectWithThrowable(this, LogHelper.callerMethodName(), err);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 8 is handled; other codes go only to the superclass.
        if (requestCode == 8) {
            // With every permission granted the scanner opens at once; otherwise the user is
            // pointed to the settings.
            if (cameraPermission.allGranted(grantResults)) {
                scanner.openScanner();
            } else {
                // show the settings dialog
                cameraPermission.showDeniedSettings(getActivity());
            }
        }
    }
}
