package com.selbero.azimov.game;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.BottomBarView;

import app.config.ConfigValues;
import app.config.InfoConfig;
import app.config.SemanticStrings;

import java.util.ArrayList;

/**
 * Shows a game action's picture, point value, label, description, count badge and child actions.
 * <br/>Depending on configuration, the bottom bar offers the rules, code entry and the leaderboard.
 */
public class GameActionDetailsFragment extends BaseFragment {

    /**
     * The cached action, already parsed {@link #getGameAction()}
     */
    private GameAction cachedAction;

    /**
     * The camera permission
     */
    private PermissionManager cameraPermission = new PermissionManager(Manifest.permission.CAMERA);

    /**
     * Handler that lets the user submit a code or scan a qr code for this action
     */
    private CodeEntryDialog permissionHandler = new CodeEntryDialog();

    /**
     * Add the action buttons in the bottom bar
     * @param root the root view
     */
    private void addActionButtons(View root) {
        // The bottom bar is made visible and coloured before any items are attached, and each
        // enabled item is added in order: rules, then code entry, then leaderboard.
        BottomBarView bottomBar = BottomBarUtils.findBottomBar(root, ViewIds.bbv_bottom_bar);

        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.applyColors();
        //show rules button, if needed
        if (ConfigValues.actionsEnableRules()) {
            //create the bottom bar item
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_rules), null);
            builder.setClickListener(v -> ReplaceInfoUtil.dispatch(new Nav("/game_rules")));
            builder.setBottomBar(bottomBar);
            builder.build();
        }

        //show scan button, based on configuration
        if (ConfigValues.actionsShowScanButtonInBottomBar() && ConfigValues.actionsShowScanButtonOnDetail()) {
            //create the bottom bar item
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_enter_button_title), getResources().getDrawable(DrawableIds.game_add_button));
            builder.setClickListener(v -> {
                // show the scan options
                permissionHandler.showScanOptions(getContext(), cameraPermission, GameActionDetailsFragment.this);
            });
            builder.setBottomBar(bottomBar);
            builder.build();
        }

        //show leaderboard, if needed
        if (ConfigValues.actionsEnableLeaderboard()) {
            //create the bottom bar item
            BottomBarItem.Builder builder = new BottomBarItem.Builder(getString(StringResourceIds2.game_leaderboard), null);
            builder.setClickListener(v -> ReplaceInfoUtil.dispatch(new Nav("/leaderboard")));
            builder.setBottomBar(bottomBar);
            builder.build();
        }

    }

    /**
     * Look up the action by the navigation serial and cache it
     *
     * @return the action, or a new one if none was found
     */
    private GameAction getGameAction() {
        // null first time around
        if (cachedAction == null) {
            // get serial from the navigation
            String serial = parseNavigation().getSerial();
            // get the tab
            cachedAction = GameApi.getInstance().getTab(serial);
        }
        // if still null at this point, return a new action
        if (cachedAction == null) {
            // A blank action keeps every later caller from checking for null, but it is also
            // cached, so the lookup is not retried for the life of this fragment.
            cachedAction = new GameAction();
        }
        // return result
        return cachedAction;
    }

    /**
     * Get the current column count
     *
     * @return the column count
     */
    private int getSpanCount() {
        // Two columns in single pane mode, four otherwise.
        if (AppUtils.isSinglePane(getActivity(), getDetailMode())) {
            return 2;
        } else {
            return 4;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // submit any code the scanner left in the user preferences, then clear it
        String scanCode = UserPreferences.getDefault().getString(
                "pref_scanner_code",
                ""
        );

        // The stored code is removed even when it was empty, so a stale value is never submitted
        // twice on a later resume.
        if (AppUtils.isNotEmpty(scanCode)) {
            new CodeSubmitter().submitCode(scanCode);
        }
        UserPreferences.getDefault().remove(
                "pref_scanner_code"
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_action_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get action
        GameAction action = getGameAction();

        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(view.findViewById(ViewIds.game_action_details_picture), action.getPictureUrl());
        loader.setPlaceholderProvider(ViewUtil.PlaceholderType.GENERIC);
        loader.load();
        // find the point value/fill up container
        TextView pointValueView = view.findViewById(ViewIds.game_action_details_value_points);
        // get points and check if we show, based on config as well
        Integer points = action.getValue();
        // Zero, negative or missing points hide the view, as does the config switch.
        if (points != null && points > 0 && ConfigValues.actionsShowPointsOnDetail()) {
            // check color override
            ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(getActivity());
            builder.withResource(ColorResources.game_action_details_value_points);
            Integer color = builder.resolve();
            if (color != null) {
                pointValueView.setTextColor(color);
            }
            // set text
            pointValueView.setText(getActivity().getResources().getQuantityString(com.selbero.azimov.PluralIds.game_action_details_value_points, points, points));
        } else {
            // no point value, so simply hide the view
            pointValueView.setVisibility(View.GONE);
        }

        // find and populate the label
        TextView label = view.findViewById(ViewIds.game_action_details_label);
        label.setText(action.getLabel());

        // find and populate the description
        TextView description = view.findViewById(ViewIds.game_action_details_description);
        ViewUtil.setTextOrHtml(action.getDescription(), description);

        // populate the children
        RecyclerView grid = view.findViewById(ViewIds.rv_game_action_details_children);
        // columns: if single pane, 2, otherwise 4
        grid.setLayoutManager(new GridLayoutManager(requireContext(), getSpanCount()));
        // get the actions
        ArrayList<GameAction> actions = action.getVisibleChildren();
        if (actions == null || actions.isEmpty()) {
            // hide grid
            grid.setVisibility(View.GONE);
        } else {
            // show grid
            grid.setVisibility(View.VISIBLE);
            // create and set the adapter
            GameActionsAdapter adapter = new GameActionsAdapter(actions);
            grid.setAdapter(adapter);

            // listen for clicks
            adapter.setOnActionClickListener(action1 -> {
                Nav nav = new Nav("/game_action");
                nav.setSerial(action1.getKey());
                ReplaceInfoUtil.dispatch(nav);
            });
        }

        // find and populate the count badge
        TextView countBadge = view.findViewById(ViewIds.game_action_details_count_badge);
        // This reads the cached action, the same instance as the action above.
        String subtitle = getGameAction().getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            countBadge.setText(subtitle);
            countBadge.setVisibility(View.VISIBLE);

            // check background and color overrides
            ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(getContext());
            colorBuilder.withResource(ColorResources.game_action_count_badge_bgColor);
            Integer bgColor = colorBuilder.resolve();
            if (bgColor != null) {
                countBadge.setBackgroundColor(bgColor);
            }
            colorBuilder = ThemeManager.IntBuilder.create(getContext());
            colorBuilder.withResource(ColorResources.game_action_count_badge_textColor);
            Integer textColor = colorBuilder.resolve();
            if (textColor != null) {
                countBadge.setTextColor(textColor);
            }
        } else {
            // hide the badge
            countBadge.setVisibility(View.GONE);
        }

        // add action buttons (rules, scan button on detail, leaderboard)
        addActionButtons(view);
    }

    @Override
    protected boolean usesDefaultBackground() {
        // uses default bg
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set fragment as having options
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // get action
        GameAction action = getGameAction();
        // if has user, then we show the share option
        if (action.hasUser()) {
            //inflate
            inflater.inflate(MenuResourceIds.share_menu, menu);

            //update share intent
            MenuItem shareItem = menu.findItem(ViewIds.menu_item_share);
            ActionProvider mShareActionProvider = MenuItemCompat.getActionProvider(shareItem);

            //update intent
            String shareMessage = SemanticStrings.getGameRewardShareMessage().replace("{:label:}", action.getLabel());
            shareMessage = shareMessage.replace("{:INFO_event_name:}", InfoConfig.getEventName());
            // The share intent is only attached when the provider really is the appcompat
            // ShareActionProvider, and otherwise the item is shown without an intent.
            if (mShareActionProvider instanceof ShareActionProvider) { // make sure we have a share provider
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, action.getLabel());
                shareIntent.setType("text/plain");
                ((ShareActionProvider) mShareActionProvider).setShareIntent(shareIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 8 is handled here, and other results go only to the superclass.
        if (requestCode == 8) {
            if (cameraPermission.allGranted(grantResults)) {
                // The scanner opens only when every requested permission was granted, and
                // otherwise the user is pointed to the settings.
                permissionHandler.openScanner();
            } else {
                cameraPermission.showDeniedSettings(getActivity());
            }
        }
    }
}
