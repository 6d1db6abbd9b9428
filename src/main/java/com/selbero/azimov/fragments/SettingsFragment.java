/*
 * Builds a settings screen entirely in code: a scroll view holding a vertical column of section
 * headers, toggles and an optional logout button, each created only when its config flag and
 * availability check pass. onCreateView stores the created items in fields, and onViewCreated then
 * binds each one, with each bind method returning early when its field is null. Toggles get their
 * title, state and listeners through ToggleItemBuilder. The push-location and beacon toggles check
 * fine location permission, request it when it is denied, and are re-checked in
 * onRequestPermissionsResult once it is granted. The attendee, direct message and email toggles
 * show a progress dialog while an asynchronous call runs and handle its result in a callback.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.SettingsView;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.RunnableCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingService;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AccountLogout;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.SettingsItemView;
import com.selbero.azimov.view.SettingsSectionView;

import analytics.AnalyticsComponent;
import app.analytics.usecase.TriggerControl;
import app.beacon.BeaconComponent;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;
import app.attendee.sync.AttendeeProfileManager;
import app.push.PushComponents;

import java.lang.ref.WeakReference;

public class SettingsFragment extends BaseNavigationFragment {

    /**
     * Collects an item's settings, with defaults of enabled and unchecked, then writes them all to
     * the view in one apply call; each setter returns the builder so calls can be chained.
     */
    private static class ToggleItemBuilder {
        private String title = null;
        private String subtitle = null;
        private boolean checked = false;
        private boolean enabled = true;

        private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
        private View.OnClickListener clickListener = null;

        private final SettingsItemView view;

        ToggleItemBuilder(SettingsItemView view) {
            this.view = view;
        }

        public ToggleItemBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ToggleItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ToggleItemBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public ToggleItemBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ToggleItemBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
            this.checkedChangeListener = checkedChangeListener;
            return this;
        }

        public ToggleItemBuilder setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public void apply() {
            this.view.setTitle(this.title);
            this.view.setSubtitle(this.subtitle);
            this.view.setEnabled(this.enabled);
            // A disabled item never shows as checked: enabled false with checked true still yields
            // an unchecked view.
            this.view.setChecked(this.enabled && this.checked);
            // Both listeners are always written, so any listener not set on the builder is passed
            // as null and replaces whatever the view held from an earlier bind.
            this.view.setOnCheckedChangeListener(this.checkedChangeListener);
            this.view.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Each item field stays null when its feature is not shown, and the bind methods use that null
     * to skip the item.
     */
    private SettingsItemView attendeeListToggle;
    private SettingsItemView directMessageToggle;
    private SettingsItemView emailToggle;
    private SettingsItemView userTrackingToggle;
    private SettingsItemView analyticsToggle;

    private SettingsItemView pushNotificationToggle;
    private SettingsItemView pushLocationToggle;
    private SettingsItemView bluetoothToggle;

    private Button logoutButton;

    /**
     * Built in onCreate for fine location, plus background location on API 29 and later.
     */
    private PermissionManager permissionHelper;

    private AnalyticsComponent analyticsComponent;
    private PushComponents pushComponents;
    private BeaconComponent beaconComponent;

    /**
     * Each availability check needs both its config flag and the matching feature or service to be
     * available.
     */
    private static Boolean isAttendeeListEnabled() {
        return ConfigValues.settingsShowAttendeeOptin()
                && FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_list);
    }

    private static Boolean isDirectMessageAvailable(Context context) {
        return ConfigValues.settingsShowDirectMessageOptin() && AttendeeMessagingService.isInstantMessagingEnabled(context);
    }

    private static Boolean isEmailAvailable(Context context) {
        return ConfigValues.settingsShowEmailOptin() && AttendeeMessagingService.isEmailEnabled(context);
    }

    private static boolean isAnalyticsEnabled() {
        return ConfigValues.settingsShowAnalyticsOptin();
    }

    private static boolean isUserTrackingEnabled() {
        return ConfigValues.settingsShowAnalyticsTrackUserId();
    }

    private static boolean isBeaconEnabled() {
        return ConfigValues.settingsShowIbeacon()
                && ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconManager().isAvailable();
    }

    private static boolean isPushLocationEnabled() {
        return ConfigValues.settingsShowPushLocation() &&
                ProductBase.getInstance().getComponent(PushComponents.class).getTexts().isPushLocationAvailable();
    }

    private static boolean isPushNotificationEnabled() {
        return ConfigValues.settingsShowPushNotifOptin() &&
                ProductBase.getInstance().getComponent(PushComponents.class).getTexts().isPushAvailable();
    }

    /**
     * True when at least one item would be shown; it is static so callers can ask without creating
     * the fragment.
     */
    public static boolean hasAnySettings(Context context) {
        return isAttendeeListEnabled()
                || isDirectMessageAvailable(context)
                || isEmailAvailable(context)
                || isPushNotificationEnabled()
                || isAnalyticsEnabled()
                || isUserTrackingEnabled()
                || isPushLocationEnabled()
                || isBeaconEnabled();
    }

    /**
     * These three section checks decide whether a section header is drawn, so a header appears
     * only when at least one of its items will.
     */
    private boolean hasNotificationOptions() {
        return isPushNotificationEnabled() || isBeaconEnabled() || isPushLocationEnabled();
    }

    private boolean hasAnalyticsOptions() {
        return isAnalyticsEnabled() || isUserTrackingEnabled();
    }

    private boolean hasAttendeeOptions() {
        return isAttendeeListEnabled() || isDirectMessageAvailable(this.getContext()) || isEmailAvailable(this.getContext());
    }

    /**
     * Tracks the screen view only when both getActivity() and getContext() are non-null.
     */
    protected void postSettingsRefresh() {
        if (getContent() != null && getContext() != null) {
            // The activity is passed through a WeakReference, so the tracked event does not keep
            // it strongly reachable.
            ScreenViewTracker.trackScreenEvent(new SettingsView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductBase p = ProductBase.getInstance();
        analyticsComponent = p.getComponent(AnalyticsComponent.class);
        pushComponents = p.getComponent(PushComponents.class);
        beaconComponent = p.getComponent(BeaconComponent.class);

        // Background location permission exists from API 29, so only those versions ask for it
        // alongside fine location.
        if (Build.VERSION.SDK_INT >= 29) {
            permissionHelper = new PermissionManager(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            );
        } else {
            permissionHelper = new PermissionManager(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        final androidx.fragment.app.FragmentActivity activity = getActivity();

        final ScrollView view = new ScrollView(activity);
        // Adds 8dp of top and bottom padding, converted to pixels for the current density.
        int dpSpacing = AppUtils.dpToPixels(8);
        view.setPadding(0, dpSpacing, 0, dpSpacing);

        final LinearLayout divLayout = new LinearLayout(activity);
        divLayout.setOrientation(LinearLayout.VERTICAL);

        view.addView(divLayout);

        final Context ctx = getActivity();
        int size = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Section headers use lp and toggles use lp2; both fill the width and wrap their height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            size
        );

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The order of the addView calls fixes the on-screen order: the attendee section and its
        // items, then notifications, then analytics, then the logout button.
        if (hasAttendeeOptions()) {
            SettingsSectionView attendee = new SettingsSectionView(getActivity());

            attendee.setTitle(SemanticStrings.getSettingsAttendeeSectionTitle2());
            attendee.setSubtitle(SemanticStrings.getSettingsAttendeeSectionSubtitle());

            divLayout.addView(attendee, lp);
        }

        if (isAttendeeListEnabled()) {
            attendeeListToggle = new SettingsItemView(ctx);
            divLayout.addView(attendeeListToggle, lp2);
        }

        if (isDirectMessageAvailable(this.getContext())) {
            this.directMessageToggle = new SettingsItemView(ctx);
            divLayout.addView(this.directMessageToggle, lp2);
        }

        if (isEmailAvailable(this.getContext())) {
            this.emailToggle = new SettingsItemView(ctx);
            divLayout.addView(this.emailToggle, lp2);
        }

        if (hasNotificationOptions()) {
            // Notification options
            SettingsSectionView settings = new SettingsSectionView(ctx);
            settings.setTitle(SemanticStrings.getSettingsNotificationSectionTitle());
            settings.setSubtitle(SemanticStrings.getSettingsNotificationSectionSubtitle());
            divLayout.addView(settings, lp);
        }

        if (isPushNotificationEnabled()) {
            this.pushNotificationToggle = new SettingsItemView(getActivity());
            divLayout.addView(this.pushNotificationToggle, lp2);
        }

        if (isBeaconEnabled()) {
            this.bluetoothToggle = new SettingsItemView(getActivity());
            divLayout.addView(this.bluetoothToggle, lp2);
        }

        if (isPushLocationEnabled()) {
            this.pushLocationToggle = new SettingsItemView(getActivity());
            divLayout.addView(this.pushLocationToggle, lp2);
        }

        if (hasAnalyticsOptions()) {
            SettingsSectionView analyticsSection = new SettingsSectionView(getActivity());
            analyticsSection.setTitle(SemanticStrings.getSettingsAnalyticsSectionTitle());

            divLayout.addView(analyticsSection, lp);
        }

        if (isAnalyticsEnabled()) {
            this.analyticsToggle = new SettingsItemView(getActivity());
            divLayout.addView(this.analyticsToggle, lp2);
        }

        if (isUserTrackingEnabled()) {
            this.userTrackingToggle = new SettingsItemView(getActivity());
            divLayout.addView(this.userTrackingToggle, lp2);
        }

        // The logout button needs both an attendee login and the config flag.
        if (AttendeeApi.getInstance().hasAttendeeLogin()
                && ConfigValues.settingsShowLogout()) {
            this.logoutButton = new AzimovButton(getActivity());

            // The listener removes itself on its first call, so its margins of 8dp left, top and
            // right with 0 bottom are applied once; they differ from the 0, 8dp, 0, 0 set in
            // bindLogoutButton, and whichever runs later wins.
            ViewTreeObserver vto = this.logoutButton.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    SettingsFragment.this.logoutButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // This cast holds because the button is added with LinearLayout.LayoutParams
                    // (lp3).
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)SettingsFragment.this.logoutButton.getLayoutParams();
                    int px = AppUtils.dpToPixels(8);
                    params.setMargins(px, px, px, 0);
                }
            });

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            divLayout.addView(this.logoutButton, lp3);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding runs after onCreateView has created the items; each bind method does nothing for
        // an item that was not created.
        this.bindAttendeeListToggle();
        this.bindDirectMessageToggle();
        this.bindEmailToggle();
        this.bindPushNotificationToggle();
        this.bindAnalyticsToggle();
        this.bindUserTrackingToggle();
        this.bindPushLocationToggle();
        this.bindBluetoothToggle();
        this.bindLogoutButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is tracked on every resume, not only the first.
        this.postSettingsRefresh();
    }

    private void bindAnalyticsToggle() {
        if (analyticsToggle == null) {
            return;
        }

        ToggleItemBuilder builder = new ToggleItemBuilder(this.analyticsToggle);
        builder.setTitle(SemanticStrings.getSettingsAnalyticsOptInTitle());
        // The switch starts from whether the analytics trigger is enabled; checking starts the
        // trigger and unchecking stops it.
        builder.setChecked(this.analyticsComponent.getTriggerControl().isEnabled());
        builder.setOnCheckedChangeListener((checkBox, checked) -> {
            TriggerControl triggerNetwork = analyticsComponent.getTriggerControl();
            if (checked) {
                triggerNetwork.start();
            } else {
                triggerNetwork.stop();
            }
        });

        builder.apply();
    }

    private void bindUserTrackingToggle() {
        if (userTrackingToggle == null) {
            return;
        }

        ToggleItemBuilder builder = new SettingsFragment.ToggleItemBuilder(this.userTrackingToggle);
        builder.setTitle(SemanticStrings.getSettingsUserTrackingOptInTitle());
        // The switch shows whether user tracking is enabled.
        builder.setChecked(!this.analyticsComponent.getSettings().isAnonymous());
        builder.setOnCheckedChangeListener((checkBox, checked) -> applyTrackingState(checked));
        builder.apply();
    }

    private void applyTrackingState(boolean userTracking) {
        // The event holds the analytics trigger's current enabled flag and the new tracking
        // choice, and it is tracked before the anonymity setting changes.
        boolean previousState = this.analyticsComponent.getTriggerControl().isEnabled();
        PrivacySettingUpdateEvent event = new PrivacySettingUpdateEvent(previousState, userTracking);
        analyticsComponent.getEventTracker().track(event, ResultUnwrapper.INSTANCE);

        // Anonymity is the inverse of the switch, so tracking on means not anonymous; the
        // analytics user profile is then updated with the attendee profile state.
        analyticsComponent.getSettings().setAnonymous(!userTracking);
        analyticsComponent.getUserProfileUseCase().updateUser(ProductBase.getInstance().getComponent(AttendeeProfileManager.class).getState());
    }

    private void bindPushNotificationToggle() {
        if (this.pushNotificationToggle == null) {
            return;
        }
        ToggleItemBuilder builder = new ToggleItemBuilder(pushNotificationToggle);
        builder.setTitle(SemanticStrings.getSettingsPushOptIn());
        builder.setSubtitle(SemanticStrings.getSettingsPushOptInSubtitle());
        // Reads and writes the same inbox config flag, so the switch starts from the stored push
        // setting.
        builder.setChecked(ProductBase.getInstance().getComponent(PushComponents.class).getInboxConfig().isPushEnabled());
        builder.setOnCheckedChangeListener((checkBox, enabled) -> ProductBase.getInstance().getComponent(PushComponents.class).getInboxConfig().setPushEnabled(enabled));
        builder.apply();
    }

    private void bindLogoutButton() {
        if (logoutButton == null) {
            return;
        }

        // Applies the secondary button style: the background drawable here and the text color
        // below.
        ResourceUtils.setBackgroundSafe(this.logoutButton, androidx.core.content.ContextCompat.getDrawable(this.requireActivity(),
                DrawableIds.btn_default_secondary_normal));

        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams)this.logoutButton.getLayoutParams();
        int px = AppUtils.dpToPixels(8);
        params.setMargins(0, px, 0, 0);

        this.logoutButton.setText(StringResourceIds2.logout);

        ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(this.getContext());
        colorBuilder.withResource(ColorResources.default_btn_secondary_text_color);
        Integer color = colorBuilder.resolve();
        // When the color cannot be resolved, the button keeps its current text color.
        if (color != null) {
            this.logoutButton.setTextColor(color);
        }

        // A click opens a confirmation dialog; only OK logs out and then calls
        // AccountLogout.handleBackPressed, while Cancel just closes the dialog.
        this.logoutButton.setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setTitle(StringResourceIds2.logout)
                .setMessage(StringResourceIds2.logout_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AttendeeApi.getInstance().logout(requireActivity());
                    AccountLogout.handleBackPressed(getActivity());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show());
    }

    private void bindBluetoothToggle() {
        if (bluetoothToggle == null) {
            return;
        }
        final boolean enabled;
        // Only fine location is checked. A full or partial grant shows the beacon manager's
        // started state, a denial shows the switch off, and any other result throws.
        final PermissionManager.PermissionResult status = this.permissionHelper.getGrantStatus(Manifest.permission.ACCESS_FINE_LOCATION);

        switch (status) {
            case ALL_GRANTED:
            case PARTIAL_GRANTED:
                enabled = this.beaconComponent.getBeaconManager().isStarted();
                break;

            case DENIED:
                enabled = false;
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + status);
        }

        ToggleItemBuilder builder = new ToggleItemBuilder(this.bluetoothToggle);
        builder.setTitle(SemanticStrings.getSettingsBeacons());
        builder.setSubtitle(SemanticStrings.getSettingsBeaconsSubtitle());
        builder.setChecked(enabled);
        // Turning on depends on the permission: granted enables beacons, partial shows a long
        // notice and enables them anyway, and denied turns the switch back off and requests
        // permission. Turning off disables beacons without any check.
        builder.setOnCheckedChangeListener((checkBox, checked) -> {
            if (checked) {
                final PermissionManager.PermissionResult permissionStatus =
                        this.permissionHelper.getGrantStatus(Manifest.permission.ACCESS_FINE_LOCATION);

                switch (permissionStatus) {
                    case ALL_GRANTED:
                        requestBluetoothState(checkBox, true);
                        break;

                    case DENIED:
                        checkBox.setChecked(false);
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Request code 2 is matched in onRequestPermissionsResult, which
                            // re-checks the bluetooth toggle if the permission is then granted. On
                            // API 29 and later the message asks for location all the time.
                            this.permissionHelper.requestWithMessageRes(StringResourceIds2.error_message_location_required_bluetooth_all_the_time,
                                    this,
                                    2);
                        } else {
                            this.permissionHelper.requestWithMessageRes(StringResourceIds2.error_message_location_required_bluetooth,
                                    this,
                                    2);
                        }
                        break;
                    case PARTIAL_GRANTED:
                        Feedback.create()
                                .setMessageRes(StringResourceIds2.error_message_location_required_bluetooth_app_in_use)
                                .setDuration(FeedbackBuilder.Duration.LONG)
                                .show();
                        requestBluetoothState(checkBox, true);
                        break;
                }
            } else {
                requestBluetoothState(checkBox, false);
            }
        });

        builder.apply();
    }

    private void requestBluetoothState(final CompoundButton checkBox, boolean checked) {
        // checkBox::setChecked is the completion callback, so the switch ends on whatever value
        // the beacon manager reports back.
        this.beaconComponent.getBeaconManager().setEnabled(checked,
                checkBox::setChecked);
    }

    private void bindDirectMessageToggle() {
        if (directMessageToggle == null) {
            return;
        }

        final String title = SemanticStrings.getSettingsDirectMessageOptIn();

        ToggleItemBuilder builder = new ToggleItemBuilder(directMessageToggle);
        builder.setTitle(title);
        builder.setSubtitle(SemanticStrings.getSettingsDirectMessageOptInSubtitle());

        // While login is required the item is disabled, and apply then shows it unchecked.
        if (AttendeeApi.getInstance().isLoginRequired()) {
            builder.setEnabled(false);
        } else {
            builder.setChecked(AttendeeMessagingService.isInstantAllowedForCurrentUser());
            // This uses a click listener rather than a checked listener. isChecked() at click time
            // is taken as the requested state, and the progress dialog shows the opt-in title when
            // turning on and the opt-out text when turning off.
            builder.setOnClickListener(v -> {
                SettingsItemView itemView = (SettingsItemView)v;

                final boolean isChecking = itemView.isChecked();

                final androidx.fragment.app.DialogFragment progressDialog = DialogPresenter.showProgressDialog(
                        !isChecking ?
                        SemanticStrings.getSettingsDirectMessageOptOut() :
                        title, 0);
                AttendeeMessagingService.getInstance().setInstantAllowed(isChecking, instantAllowed -> AppUtils.runIfFragmentAlive(this, () -> {
                    // A null or false result counts as failure: an error message is shown and the
                    // switch is put back to its state before the click. The dialog is dismissed
                    // either way.
                    if (instantAllowed == null || !instantAllowed) {
                        Feedback.create().setMessageRes(StringResourceIds2.generic_error_msg).show();

                        itemView.setChecked(!isChecking);
                    }

                    progressDialog.dismissAllowingStateLoss();
                }));
            });
        }

        builder.apply();
    }

    private void bindPushLocationToggle() {
        if (this.pushLocationToggle == null) {
            return;
        }

        final boolean enabled;
        // Uses the same permission-based start state as the beacon toggle, but reads the inbox's
        // push-location flag.
        final PermissionManager.PermissionResult status = this.permissionHelper.getGrantStatus(Manifest.permission.ACCESS_FINE_LOCATION);

        switch (status) {
            case ALL_GRANTED:
            case PARTIAL_GRANTED:
                enabled = this.pushComponents.getInboxConfig().isPushLocationEnabled();
                break;

            case DENIED:
                enabled = false;
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + status);
        }

        ToggleItemBuilder builder = new ToggleItemBuilder(this.pushLocationToggle);
        builder.setTitle(SemanticStrings.getSettingsPushLocation());
        builder.setSubtitle(SemanticStrings.getSettingsPushLocationSubtitle());
        builder.setChecked(enabled);
        // Same flow as the beacon toggle, but it writes the inbox push-location flag directly and
        // uses request code 1 when permission is denied.
        builder.setOnCheckedChangeListener((checkBox, checked) -> {
            if (checked) {
                final PermissionManager.PermissionResult permissionStatus =
                        this.permissionHelper.getGrantStatus(Manifest.permission.ACCESS_FINE_LOCATION);

                switch (permissionStatus) {
                    case ALL_GRANTED:
                        pushComponents.getInboxConfig().setPushLocationEnabled(true);
                        break;

                    case DENIED:
                        checkBox.setChecked(false);
                        if (Build.VERSION.SDK_INT >= 29) {
                            this.permissionHelper.requestWithMessageRes(StringResourceIds2.error_message_location_require_push_all_the_time,
                                    this,
                                    1);
                        } else {
                            this.permissionHelper.requestWithMessageRes(StringResourceIds2.error_message_location_require_push,
                                    this,
                                    1);
                        }
                        break;

                    case PARTIAL_GRANTED:
                        Feedback.create()
                                .setMessageRes(StringResourceIds2.error_message_location_required_push_app_in_use)
                                .setDuration(FeedbackBuilder.Duration.LONG)
                                .show();
                        pushComponents.getInboxConfig().setPushLocationEnabled(true);
                        break;
                }
            } else {
                pushComponents.getInboxConfig().setPushLocationEnabled(false);
            }
        });
        builder.apply();
    }

    private void bindEmailToggle() {
        if (emailToggle == null) {
            return;
        }

        final String title = SemanticStrings.getSettingsEmailOptIn();

        ToggleItemBuilder builder = new ToggleItemBuilder(emailToggle);
        builder.setTitle(title);
        builder.setSubtitle(SemanticStrings.getSettingsEmailOptInSubtitle());

        if (AttendeeApi.getInstance().isLoginRequired()) {
            builder.setEnabled(false);
        } else {
            // Mirrors the direct message toggle, with the same disabled case, click handling,
            // progress dialog and revert on a null or false result, applied to the email setting.
            builder.setChecked(AttendeeMessagingService.isEmailAllowedForCurrentUser(this.getContext()));
            builder.setOnClickListener(v -> {
                final SettingsItemView itemView = (SettingsItemView)v;
                final boolean isChecking = itemView.isChecked();
                final androidx.fragment.app.DialogFragment progressDialog = DialogPresenter.showProgressDialog(!isChecking ?
                        SemanticStrings.getSettingsEmailOptOut() :
                        title, 0);
                AttendeeMessagingService.getInstance().setEmailAllowed(isChecking, emailAllowed -> AppUtils.runIfFragmentAlive(this, () -> {
                    if (emailAllowed == null || !emailAllowed) {
                        Feedback.create().setMessageRes(StringResourceIds2.generic_error_msg).show();
                        itemView.setChecked(!isChecking);
                    }

                    progressDialog.dismissAllowingStateLoss();
                }));
            });
        }

        builder.apply();
    }

    private void bindAttendeeListToggle() {
        if (this.attendeeListToggle == null) {
            return;
        }

        ToggleItemBuilder builder = new ToggleItemBuilder(this.attendeeListToggle);
        builder.setTitle(SemanticStrings.getSettingsAttendeeOptIn());
        builder.setSubtitle(SemanticStrings.getSettingsAttendeeOptInSubtitle());
        // Checked exactly when attendee login is not required.
        builder.setChecked(!AttendeeApi.getInstance().isLoginRequired());
        // After the change completes, the direct message and email toggles are rebound because
        // both read isLoginRequired to decide whether they are enabled.
        builder.setOnCheckedChangeListener((checkBox, checked) -> confirmSettingChange(checked, () -> {
            this.bindDirectMessageToggle();
            this.bindEmailToggle();
        }));

        builder.apply();
    }

    /**
     * Static, so it can be used without a SettingsFragment instance. The action runs through the
     * deep link handler's schedule when one exists, otherwise at once. The callback stores the
     * opt-out only on success, then on the main thread dismisses the dialog and runs onComplete,
     * and posts a profile update event whatever the outcome.
     */
    public static void confirmSettingChange(boolean checked, Runnable onComplete) {
        final String title = checked ? SemanticStrings.getSettingsAttendeeOptIn() : SemanticStrings.getSettingsAttendeeOptOut();

        final androidx.fragment.app.DialogFragment progressDialog = DialogPresenter.showProgressDialog(title, 0);
            // Not cancelable, so the dialog stays up until the callback dismisses it.
            progressDialog.setCancelable(false);

        BooleanCallback callback = success -> {
            if (success != null && success) {
                // Stored as the inverse of checked, so a successful opt-in saves opt-out false. A
                // null result is treated as failure and nothing is saved.
                SyncPreferences.setAttendeeListOptOut(!checked);
            }

            AppUtils.runOnMainThread(() -> {
                // The dialog may already be gone by the time the callback runs, so it is dismissed
                // only when getFragmentManager() is non-null.
                if (progressDialog.getFragmentManager() != null) {
                    progressDialog.dismissAllowingStateLoss();
                }

                // onComplete runs whether or not the change succeeded.
                onComplete.run();
            });

            // Posted from the callback itself, outside the main-thread block, on every result.
            EventBus.getBus().post(new AttendeeApi.ProfileUpdatedEvent());
        };

        final RunnableCallback scheduler = ProductBase.getInstance().getDeepLinkHandler();
        // Opting in makes the profile visible; opting out hides it using the application context.
        Runnable action = () -> {
            final AttendeeApi api = AttendeeApi.getInstance();
            if (checked) {
                api.setProfileVisible(callback);
            } else {
                api.setProfileHidden(Controller.getAppContext(), callback);
            }
        };

        if (scheduler != null) {
            scheduler.schedule(checked, action);
        } else {
            action.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final Runnable runnable;

        // 1: push location request, 2: bluetooth request
        switch (requestCode) {
            case 1:
                // Each runnable re-checks the toggle that the denied branch had turned off before
                // requesting permission.
                runnable = () -> pushLocationToggle.setChecked(true);
                break;

            case 2:
                runnable = () -> bluetoothToggle.setChecked(true);
                break;

            default:
                // Other request codes are left to the super call above.
                return;
        }

        // Only the fine location result decides: a full or partial grant re-checks the toggle, and
        // a denial hands the results to the permission helper along with the activity.
        switch (this.permissionHelper.getResultStatus(grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            case ALL_GRANTED:
                // Fall through, we treat both as successful
            case PARTIAL_GRANTED:
                runnable.run();
                break;

            case DENIED:
                this.permissionHelper.handleResults(grantResults, getActivity());
                break;
        }
    }
}
