/*
 * Shows the detail page of one multi-event item, passed as a serialized Event in the fragment
 * arguments, and launches that event from its button. restoreState fills the base layout top to
 * bottom with header, launch button, registration, details, website and description sections, each
 * added only when its data or config allows. Launching may first need an attendee login or a
 * per-event passcode dialog. completeLaunch then records the event as the current database and
 * hands it to the multi-event click handler, as a local login broadcast also does.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.info.DebugSettings;
import app.info.ProductBase;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.multievent.EventSelectListener;
import com.selbero.azimov.multievent.MultiEventItemClickHandler;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateFormatUtils;
import com.selbero.azimov.util.FontManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovTextView;

/**
 * The details view for a multi-event item
 * <p>
 * This displays the details view for a multi-event item
 */
public class PidDetailsFragment extends BaseFragment {

    /**
     * Event shown on this page; stays null when the arguments lack the item key, and restoreState
     * then builds nothing.
     */
    protected Event pidItem;

    /**
     * Inflater from the activity, set in onCreate and used for the launch button row.
     */
    private LayoutInflater inflater;

    /**
     * Created in onAttach, which runs before onCreate, so it exists before the login receiver is
     * registered.
     */
    private EventSelectListener pidHandler;

    /**
     * On the login broadcast registered in onCreate, passes this item to the handler again.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pidHandler.onEventSelected(pidItem);
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate; an IllegalArgumentException is logged so
        // super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.logWtf("com.selbero.azimov.fragments.PidDetails_F", "onDestroy", e);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the item key the fragment stays empty: no title, inflater or receiver is set up.
        if (args == null || !args.containsKey("com.selbero.azimov.fragments.PidDetails_F.EXTRA_PID_OBJ")) {
            return;
        }
        pidItem = (Event) args.getSerializable("com.selbero.azimov.fragments.PidDetails_F.EXTRA_PID_OBJ");

        updateTitle();
        this.inflater = LayoutInflater.from(getActivity());

        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(loginReceiver, new IntentFilter("com.selbero.azimov.AttendeeAuthentication_Activity.INTENT_ACTION_LOGIN"));
    }

    /**
     * Quick utility for determining whether an event db is cached for this user
     */
    public static boolean isEventCachedForUser(Context c) {
        // Looks up the original id of the current database; a null id is replaced by "test" before
        // the cache check.
        String dbName = AppStorage.getCurrentDbName();
        String originalId = PidCache.getInstance(c).getOriginalId(dbName);
        // Test compatibility
        if (originalId == null) originalId = "test";
        // Test
        return isEventCached(originalId);
    }

    public static boolean isEventCached(String id) {

        // The cached list is one parenthesized, comma-separated string; without the preference no
        // id counts as cached.
        final boolean cacheEnabled = PreferenceStore.getInstance().contains2(
                "PREF_CACHE_MY_EVENTS");

        // Test the cache
        boolean isCached = false;

        if (cacheEnabled) {
            final String cachedEventsStiring = PreferenceStore.getInstance().getString4(
                    "PREF_CACHE_MY_EVENTS", "()");
            // Example: "(12,34)" becomes "12,34", splits into "12" and "34", and id "34" matches;
            // parts are not trimmed, so " 34" would not equal "34".
            final String eventsString = cachedEventsStiring.replace("(", "").replace(")", "");
            final String[] events = eventsString.split(",");
            for (String e : events) {
                // Found
                if (id.equals(e)) {
                    isCached = true;
                }
            }
        }

        return isCached;
    }

    /**
     * Adds a new details section to the list view
     */
    protected void addDetailsSection(LinearLayout rowParent) {
        // Lines are joined with a newline only once text exists, so a start date and a venue give
        // "start line\nVenue: name" with no leading blank line.
        String details = "";

        // Dates and city appear only when their config flags are on; the venue is added whenever
        // it is set.
        if (getResources().getBoolean(
                ConfigResourceIds.CONFIG_multievent_main_show_dates)) {
            if (!TextUtils.isEmpty(pidItem.getTimeStart())) {
                details += TextUtils.isEmpty(details) ? "" : "\n";

                final String startDate = DateFormatUtils
                        .formatMonthDayYear(pidItem.getTimeStart());
                details += getString(
                        StringResourceIds2.multievent_detail_start_date_x,
                        startDate);
            }

            if (!TextUtils.isEmpty(pidItem.getTimeStop())) {
                details += TextUtils.isEmpty(details) ? "" : "\n";

                final String stopDate = DateFormatUtils
                        .formatMonthDayYear(pidItem.getTimeStop());
                details += getString(
                        StringResourceIds2.multievent_detail_end_date_x,
                        stopDate);
            }
        }

        if (!TextUtils.isEmpty(pidItem.getVenue())) {
            details += TextUtils.isEmpty(details) ? "" : "\n";
            details += getString(StringResourceIds2.venue) + ": "
                    + pidItem.getVenue();
        }

        if (getResources().getBoolean(
                ConfigResourceIds.CONFIG_multievent_main_show_city)) {
            if (!TextUtils.isEmpty(pidItem.getCity())) {
                details += TextUtils.isEmpty(details) ? "" : "\n";
                details += getString(
                        StringResourceIds2.multievent_detail_location_x,
                        pidItem.getCity());
            }
        }

        // The About header and text are added only when at least one line was built; the text
        // takes the details row title color.
        if (!TextUtils.isEmpty(details)) {
            // Default title is About
            ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(requireContext(),
                    StringResourceIds2.multievent_detail_heading_about);
            headerBuilder.setSubtitle("multievent_");

            rowParent.addView(headerBuilder.build());

            View detailsView = ViewUtil.createShowMore(requireContext(), details, 10);
            TextView txt = (TextView) detailsView.findViewById(ViewIds.descriptionText);

            Context ctx = getContext();
            int pink = ContextCompat.getColor(ctx, ColorResources.multievent_details_row_title_textColor);
            txt.setTextColor(pink);

            rowParent.addView(detailsView);
        }
    }

    protected void addRegistrationRow(LinearLayout rowParent) {
        final String origId = pidItem.getOriginalId();
        // The registration section appears only when no login is required and the event has both
        // an original id and a registration link.
        if (!requiresLogin() && !TextUtils.isEmpty(origId)
                && !TextUtils.isEmpty(pidItem.getRegistrationLink())) {

            ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(getActivity(),
                    StringResourceIds2.multievent_detail_heading_registration);
            headerBuilder.setSubtitle("multievent_");
            rowParent.addView(headerBuilder.build());

            View row;
            // check if we have cached the events data for this event
            if (!isEventCached(origId)) {
                String text = getString(StringResourceIds2.multievent_detail_register_to_attend);
                row = ViewUtil.RowBuilder.create(requireContext(), text).build();

                // Set on click
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String launchUrl = pidItem.getRegistrationLink();

                        if (!TextUtils.isEmpty(launchUrl)) {
                            // open a browser to register
                            AppUtils.openBrowser(getActivity(), launchUrl, false);
                        }
                    }
                });

            } else {

                String text = getString(StringResourceIds2.multievent_detail_registered_to_attend);
                row = ViewUtil.RowBuilder.create(requireContext(), text).build();
            }

            rowParent.addView(row);
        }
    }

    protected void addWebsiteRow(LinearLayout rowParent) {
        final String website = pidItem.getWebsite();
        // Without a website the whole section is skipped; the row opens the URL through
        // AppUtils.openUrl.
        if (!TextUtils.isEmpty(website)) {

            ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(requireContext(),
                    StringResourceIds2.multievent_detail_heading_website);
            headerBuilder.setSubtitle("multievent_");
            rowParent.addView(headerBuilder.build());

            ViewUtil.RowBuilder rowBuilder = ViewUtil.RowBuilder.create(requireContext(),
                    StringResourceIds2.multievent_detail_heading_visitwebsite);
            rowBuilder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUrl((Context) getActivity(), website);
                }
            });

            rowParent.addView(rowBuilder.build());
        }
    }

    /**
     * The positive button gets an empty handler here because the real check is set on the button
     * in PasscodeDialogListener.onShow, which keeps the dialog open after a wrong passcode; cancel
     * dismisses it.
     */
    public Dialog createPasscodeDialog(String passcode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View dialog = inflater.inflate(LayoutIds.dialog_signin, null);
        final TextView txt_passcode = (TextView) dialog.findViewById(ViewIds.txt_passcode);

        builder.setView(dialog)
                .setTitle(StringResourceIds2.dialog_passcoce_required)
                .setPositiveButton(StringResourceIds2.signin, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(StringResourceIds2.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new PasscodeDialogListener(this, alertDialog, txt_passcode, passcode));

        return alertDialog;
    }

    protected void updateTitle() {
        // label is a fixed prefix followed directly by the item title.
        label = "Multi-Event Picker" + pidItem.getTitle();
    }

    /**
     * Reached from a direct launch, a completed login or a correct passcode; it stores the current
     * database name and original id and marks the item accessed in PidCache before the handler is
     * called.
     */
    protected void completeLaunch() {

        // cache database name
        AppStorage.setCurrentDbName(pidItem.getId());
        AppStorage.setCurrentPidOriginalId(pidItem.getOriginalId());
        PidCache.getInstance(Controller.getAppContext()).markAccessed(pidItem.getId());

        pidHandler.onEventSelected(pidItem);
    }

    protected boolean requiresLogin() {
        // Login is needed when the product feature flag is on, or when the item can be accessed
        // and no attendee is logged in yet.
        boolean forceLogin = ProductBase
                .getInstance().isFeatureEnabled();

        final boolean useLogin = (pidItem.canAccess() && !AttendeeApi
                .getInstance().hasAttendeeLogin());
        return forceLogin || useLogin;
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // standard activity creation. populate the layout and all list rows
        View view = getView();
        // Nothing is built until activity, view and item all exist.
        if (getActivity() == null || view == null || pidItem == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.base_layout);

        // The call order sets the on-screen order of the sections from top to bottom.
        addHeader(linearLayout);
        addLaunchButton(linearLayout);
        addRegistrationRow(linearLayout);
        addDetailsSection(linearLayout);
        addWebsiteRow(linearLayout);
        addDescriptionRow(linearLayout);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.pidHandler = new MultiEventItemClickHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pid_details, container, false);
    }

    protected void addDescriptionRow(LinearLayout rowParent) {
        String description = pidItem.getDescription();
        if (!TextUtils.isEmpty(description)) {

            ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(
                    requireContext(), StringResourceIds2.multievent_detail_heading_description);
            headerBuilder.setSubtitle("multievent_");
            rowParent.addView(headerBuilder.build());

            rowParent.addView(ViewUtil.createShowMore(requireContext(), description, 300));
        }
    }

    protected void addLaunchButton(LinearLayout layout) {

        // Only active values 0 and 1 get a launch button; any other value shows none.
        if (pidItem.getActive() <= 1 && pidItem.getActive() >= 0) {

            View row = this.inflater.inflate(
                    LayoutIds.multievent_detail_launch_btn_wrapper,
                    layout, false);
            Button launchBtn = (Button) row.findViewById(ViewIds.multievent_detail_launch_btn);

            // Value 0 disables the button with the coming-soon label unless the debug setting
            // shows coming-soon events, in which case it falls through to the login or launch
            // branches.
            if (pidItem.getActive() == 0 && !DebugSettings.getInstance().isComingSoonShown()) {
                launchBtn.setText(StringResourceIds2.multievent_coming_soon);
                launchBtn.setEnabled(false);
            } else if (requiresLogin()) {
                // may show the login dialog when clicking this button
                launchBtn.setText(StringResourceIds2.pid_selector_custom_login_button);
                launchBtn.setAllCaps(true);
                launchBtn.setEnabled(true);
                launchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // completeLaunch runs only when runAfterLogin calls back the Runnable.
                        pidItem.runAfterLogin(
                                getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        completeLaunch();
                                    }
                                }
                        );
                    }
                });
            } else {
                // launch the selected event
                launchBtn.setEnabled(true);
                launchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A passcode stored under "PASSCODE_" plus the id opens the dialog until a
                        // correct entry sets the "auth" plus id flag; with no passcode or the flag
                        // set, the launch goes straight through.
                        String passcode = Settings2.getString2("PASSCODE_" + pidItem.getId());
                        if (!TextUtils.isEmpty(passcode) && !PreferenceStore.getInstance().getBoolean4("auth" + pidItem.getId(), false)) {
                            Dialog dialog = createPasscodeDialog(passcode);
                            dialog.show();
                        } else {
                            completeLaunch();
                        }
                    }
                });

            }
            layout.addView(row);
        }
    }

    protected void addHeader(LinearLayout rowParent) {
        boolean useThumb = getResources().getBoolean(
                ConfigResourceIds.CONFIG_multievent_detail_header_use_thumb);
        // The config flag picks a details header with thumbnail and title, or a full-width banner
        // image with the themed multievent_header drawable as placeholder.
        if (useThumb) {
            View wrapper = ViewUtil.createDetailsHeader(getActivity());

            ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(
                    (ImageView) wrapper.findViewById(ViewIds.thumb),
                    pidItem.getPictureThumb());

            imageLoader.setPlaceholder(ViewUtil.placeholderDrawable(
                    requireContext(), ViewUtil.PlaceholderType.GENERIC));
            imageLoader.setNoFade(true);
            imageLoader.load();

            // Add text
            ((TextView) wrapper.findViewById(ViewIds.header_name))
                    .setText(pidItem.getTitle());
            // Add
            rowParent.addView(wrapper);
        } else {


            ImageView multievent_header_image = new ImageView(getActivity(), null);
            multievent_header_image.setAdjustViewBounds(true);

            ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(requireContext());
            drawableBuilder.withResource(DrawableIds.multievent_header);
            final Drawable placeholderDrawable = drawableBuilder.build();

            ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(multievent_header_image, pidItem.getPictureUrl());
            imageLoader.setPlaceholder(placeholderDrawable);
            imageLoader.setNoFade(true);
            imageLoader.load();

            rowParent.addView(multievent_header_image);

            // A null title skips the text view, leaving only the image; otherwise the title is
            // bold, 18 sp and padded 10 dp on both sides.
            if (pidItem.getTitle() != null) {

                AzimovTextView pdpHeaderTxt = new AzimovTextView(getActivity());
                pdpHeaderTxt.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                pdpHeaderTxt.setText(pidItem.getTitle());
                pdpHeaderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                int padding = AppUtils.dpToPixels(10);
                pdpHeaderTxt.setPadding(padding, 0, padding, 0);

                FontManager.getInstance(getActivity()).applyStyle2(pdpHeaderTxt, Typeface.BOLD);

                rowParent.addView(pdpHeaderTxt);

            }
        }
    }
}
