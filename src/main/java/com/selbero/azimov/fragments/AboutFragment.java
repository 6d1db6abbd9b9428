/*
 * Builds the about screen as one scrolling list. setupContent reads a JSON array of section
 * descriptors from config, and each entry's "type" picks a helper that appends a view to a
 * MergeAdapter: the logo image, the description text, or a clickable row. The adapter is then set
 * as the list adapter. The row helpers all read the useIcons field, so it is assigned before any
 * section is built, and each helper falls back to a string resource when the section gives no
 * title. Row clicks send emails, open URLs or the store, show the share dialog, or navigate to
 * settings.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.dialogs.ShareAppDialogFragment;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.StringUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;

import app.config.ConfigValues;
import app.config.InfoConfig;
import app.tos.TermsOfServiceConfig;
import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.FeedbackFormatter;
import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about screen that contains information about the current installation.
 *
 */
public class AboutFragment extends BaseNavigationFragment2 {

    /**
     * Whether rows get a left icon. It is assigned at the start of setupContent and read by the
     * row builders, so it must be set before any section is added.
     */
    boolean useIcons;
    
    @Override
    protected void setupContent() {
        MergeAdapter adapter

                = new MergeAdapter();
        useIcons = ConfigValues.aboutSectionsShowLeftImage();
        // The literal passed here lists the same three sections, in the same order, as the
        // fallback block below, so both paths build the logo, then the default rows, then the
        // description.
        String sections = ConfigValues.aboutSections("[{\"type\":\"info_image\"}, {\"type\":\"action_list\"}, {\"type\":\"info_text\"}]");

        // Stays false unless at least one recognised section was handled, so a list of only
        // unknown types, such as [{"type":"foo"}], ends up with the default layout.
        boolean hasSections = false;
        try {
            JSONArray sectionArray = new JSONArray(sections);

            for (int i = 0; i < sectionArray.length(); i++) {

                JSONObject section = sectionArray.getJSONObject(i);
                // getString throws when "type" is missing, which aborts the whole loop into the
                // catch. optString gives an empty string for an absent title, which every row
                // helper treats as no title.
                String type = section.getString("type");
                String title = section.optString("title");

                // Each case appends in array order, so the JSON order is the on-screen order, and
                // a type listed twice adds its row twice.
                switch (type) {
                    case "info_image":
                        postEvent(adapter);
                        break;
                    case "action_list":
                        addDefaultItems(adapter);
                        break;
                    case "info_text":
                        addDescriptionView(adapter);
                        break;
                    case "settings":
                        addSettingsItem(adapter, title);
                        break;
                    case "ratethisapp":
                        addRateItem(adapter, title);
                        break;
                    case "tellafriend":
                        addTellAFriendItem(adapter, title);
                        break;
                    case "sendfeedback":
                        addFeedbackItem(adapter, title);
                        break;
                    case "view_terms_of_service":
                        addTermsItem(adapter, title);
                        break;
                    case "contact_data_protection_officer_email":
                        addContactEmailItem(adapter, title);
                        break;
                    case "contact_data_protection_officer_url":
                        addContactUriItem(adapter, title);
                        break;
                    case "poweredby":
                        addPoweredByItem(adapter, title);
                        break;
                    case "custom":
                    case "url": {

                        // Text, URL and icon each accept several key names, tried in order. For
                        // example, {"type":"url","title":"Blog","link":"x"} gets the text "Blog"
                        // from the title fallback and the URL "x" after url and link_url both come
                        // back empty.
                        String linkTitle = section.optString("text");
                        if (TextUtils.isEmpty(linkTitle))
                            linkTitle = section.optString("title");

                        String linkUrl = section.optString("url");
                        if (TextUtils.isEmpty(linkUrl))
                            linkUrl = section.optString("link_url");
                        if (TextUtils.isEmpty(linkUrl))
                            linkUrl = section.optString("link");

                        String pictureUrl = section.optString("icon_url");
                        if (TextUtils.isEmpty(pictureUrl))
                            pictureUrl = section.optString("picture_url");

                        addWebsiteItem(adapter, linkTitle, linkUrl, pictureUrl);
                        break;
                    }
                    // continue jumps past the hasSections assignment, so a skipped entry does not
                    // count as content.
                    default:
                        // Unknown section types are skipped
                        continue;
                }

                hasSections = true;
            }

        } catch (JSONException e) {
            // A parse failure is only logged. Sections added before it stay in the adapter, and if
            // any of them was handled the defaults are not added; a valid first entry followed by
            // one lacking "type" shows just the first section.
            LogUtils.logVerbose("About_Fragment", e.getMessage());
        }

        // Fallback layout, used when the config yields nothing recognised, including a string that
        // is not a JSON array at all.
        if (!hasSections) {
            postEvent(adapter);
            addDefaultItems(adapter);
            addDescriptionView(adapter);
        }

        setListAdapter(adapter);

        // Handle send feedback action
        Nav content = getContent();
        // The feedback email is started only after the adapter is set, so opening the screen with
        // the "send_feedback" action both fills the list and starts the email.
        if (content != null && TextUtils.equals(content.getAction(), "send_feedback")) {
            sendFeedback(getContext2());
        }
    }

    /**
     * Rows for the "action_list" section, each gated by its own config flag, in fixed order:
     * settings, rate, tell a friend, feedback, powered by. Passing null titles makes each helper
     * use its string resource.
     */
    private void addDefaultItems( MergeAdapter adapter) {
        if (ConfigValues.aboutDisplayAppSettings()) {
            addSettingsItem(adapter, null);
        }
        if (ConfigValues.aboutDisplayRateThisApp()) {
            addRateItem(adapter, null);
        }
        if (ConfigValues.aboutDisplayTellAFriend()) {
            addTellAFriendItem(adapter, null);
        }
        if (ConfigValues.aboutDisplaySendFeedback()) {
            addFeedbackItem(adapter, null);
        }
        if (ConfigValues.aboutDisplayPoweredBy()) {
            addPoweredByItem(adapter, null);
        }
        // The terms row and the contact email row are added together, and only when terms of
        // service are enabled. The contact URL row is reachable only through an explicit section.
        TermsOfServiceConfig termsConfig = new TermsOfServiceConfig();
        if (termsConfig.isEnabled()) {
            addTermsItem(adapter, null);
            addContactEmailItem(adapter, null);
        }
    }

    /**
     * Composes the description as the optional about text, followed by two newlines and an id line
     * when info_show_uuid is set. A TextView is added only if the result is non-empty.
     */
    private void addDescriptionView( MergeAdapter adapter) {

        StringBuilder descriptionBuilder = new StringBuilder();

        if (getResources().getBoolean(ConfigResourceIds.info_show_uuid)) {
            boolean hasUuid = true;
            long uuid = 0;
            try {
                UUID deviceId = UUID.fromString(AppUtils.getUniqueId(getActivity()));
                // The id line shows the magnitude of the UUID's high 64 bits as a decimal number,
                // not the full UUID string.
                uuid = Math.abs(deviceId.getMostSignificantBits());
            } catch (NullPointerException e) {
                hasUuid = false;
                getActivity().finish();
            }

            if (hasUuid) {
                descriptionBuilder.append("\n\n")
                        .append(getString(StringResourceIds2.x_uuid, String.valueOf(uuid)));
            }
        }

        String subDescription = getAboutText();
        if (subDescription != null) {
            // Inserted at index 0 so the about text comes before the id line. For example, "Hello"
            // with id 42 gives "Hello", then "\n\n", then the x_uuid string formatted with "42".
            descriptionBuilder.insert(0, subDescription);
        }

        String description = descriptionBuilder.toString();
        // With no about text and no id line the builder is empty and no view is added. With only
        // the id line, the text starts with the two newlines.
        if (!TextUtils.isEmpty(description)) {

            TextView descriptionView = new AzimovTextView(getActivity());
            ViewUtil.setTextOrHtml(description, descriptionView);
            ThemeManager.FloatBuilder lineSpacing = ThemeManager.FloatBuilder.create(getActivity());
            lineSpacing.withResource(DimensionResourceIds.line_space_extra_description);
            // The line spacing comes from a theme dimension as extra space. The multiplier of 1
            // keeps the normal line height.
            descriptionView.setLineSpacing(lineSpacing.resolveFloat(), 1);

            // 10 density units converted to pixels and applied on all four sides.
            final int padding = AppUtils.densityToPixels(10);
            descriptionView.setPadding(padding, padding, padding, padding);

            adapter.addView(descriptionView);
        }
    }

    /**
     * Overridable source of the description text. A null return leaves only the id line, if there
     * is one.
     */
    protected String getAboutText() {
        return InfoConfig.getInfoText();
    }

    /**
     * Adds the themed logo as a full-width list item. AbsListView params are used because the view
     * goes straight into a list. CENTER_INSIDE with adjustViewBounds keeps the logo's aspect ratio
     * while shrinking it to fit.
     */
    protected void postEvent( MergeAdapter adapter) {
        AzimovImageView azimovIv = new AzimovImageView(getActivity());
        azimovIv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        azimovIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ThemeManager.DrawableBuilder logo = ThemeManager.DrawableBuilder.create(getActivity());
        logo.withResource(DrawableIds.info_res_info_logo);
        azimovIv.setImageDrawable(logo.build());
        azimovIv.setAdjustViewBounds(true);
        adapter.addView(azimovIv);

    }

    /**
     * Static, so it also runs without an instance. It encodes the configured body and subject,
     * appends app info, tracks an analytics event, sends the email to the configured feedback
     * address, then records a game event.
     */
    static public void sendFeedback(final Context context) {
        String body = StringUtils.encode(InfoConfig.getFeedbackBody());
        String subject = StringUtils.encode(InfoConfig.getFeedbackSubject());

        // append app details to the end of the email
        String feedbackString = FeedbackFormatter.toFeedbackString(ProductBase.getInstance().getComponent(AppInfoProvider.class).getInfo());
        // The app-info block is appended after the configured body was encoded, so only the
        // configured part passes through StringUtils.encode.
        body = body + feedbackString;

        // tracking event
        ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("About This App", "Send Feedback", ""));
        AppUtils.sendEmail(context, new String[] {InfoConfig.getFeedbackEmail()}, subject, body, null,
                context.getString(StringResourceIds2.send_feedback));
        GameApi.getInstance().track(EventType.ABOUT_SEND_FEEDBACK);
    }

    /**
     * Does nothing when the terms URI resource is empty. Unlike the powered-by and website rows,
     * it does not call requireInternet first.
     */
    private void openTermsUri(final Context context) {
        String url = context.getString(StringResourceIds2.terms_of_service_more_info_uri);
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(getActivity(), url);
        }
    }

    /**
     * The row helpers share one pattern. An empty or null title falls back to a string resource,
     * an icon is set only when useIcons is true, and the click lambda calls getActivity() at tap
     * time.
     */
    private void addTermsItem( MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.view_terms_of_service_title);
        }

        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);

        if (useIcons)
            builder.setIcon(DrawableIds.ic_view_terms_of_service);

        builder.setOnClickListener(view -> openTermsUri(getActivity()));
        adapter.addView(builder.build());
    }

    private void addFeedbackItem( MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.send_feedback);
        }

        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);
        if (useIcons)
            builder.setIcon(DrawableIds.ic_social_feedback);

        builder.setOnClickListener(view -> sendFeedback(getActivity()));
        adapter.addView(builder.build());
    }

    private void addTellAFriendItem( MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.tell_a_friend);
        }

        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);

        if (useIcons)
            builder.setIcon(DrawableIds.ic_social_tellafriend);

        // The "tell a friend" row opens the share dialog through showRatingDialog.
        builder.setOnClickListener(view -> showRatingDialog(getActivity()));
        adapter.addView(builder.build());
    }

    public static void showRatingDialog(final Activity activity) {
        // Casts to FragmentActivity to reach the support fragment manager, so callers must pass
        // one. The dialog is shown with an empty tag.
        new ShareAppDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    private void addRateItem(final MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.rate_this_app);
        }

        // This row reads the icon flag from config into a local instead of using the field; both
        // come from the same config call.
        final boolean useIcons = ConfigValues.aboutSectionsShowLeftImage();
        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);

        if (useIcons)
            builder.setIcon(DrawableIds.ic_social_rate);

        builder.setOnClickListener(view -> rateApp(getActivity()));
        adapter.addView(builder.build());
    }

    public static void rateApp(final Activity activity) {
        // Nothing is tracked or opened unless requireInternet returns true.
        if (NetworkUtils.requireInternet()) {

            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("About This App", "Rate this App", ""));

            // The store is opened with the rate-this-app string, with "..." appended, as the text
            // argument.
            AppUtils.openPlayStore(activity, activity.getString(StringResourceIds2.rate_this_app)+"...");
            GameApi.getInstance().track(EventType.ABOUT_RATE);
        }
    }

    /**
     * Opens the site only when requireInternet returns true and the powered_by_website string is
     * non-empty.
     */
    private void openPoweredByWebsite() {
        if (NetworkUtils.requireInternet()) {
            String url = getString(StringResourceIds2.powered_by_website);
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openUrl(getActivity(), url);
            }
        }
    }

    private void addPoweredByItem( MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.powered_by_company);
        }

        final ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);

        if (useIcons)
            builder.setIcon(DrawableIds.ic_social_eventbase);

        builder.setOnClickListener(view -> openPoweredByWebsite());
        adapter.addView(builder.build());
    }


    /**
     * Builds a data protection contact email to the address in resources. The subject is "re: "
     * plus the event code. The encoded body starts with blank lines and a separator, then lists
     * device id, cluster group, app code and event code, one per line.
     */
    static public void sendContactEmail(final Context context) {
        ProductBase base = ProductBase.getInstance();
        AppInfoProvider infoProvider = base.getComponent(AppInfoProvider.class);
        AppInfo info = infoProvider.getInfo();
        String email = context.getString(StringResourceIds2.terms_of_service_contact_data_protection_officer_email);
        String subject = "re: " + info.getEventCode();
        String title = context.getString(StringResourceIds2.SEMANTICS_privacy_contact_data_protection_officer);
        String body = StringUtils.encode("\n\n\n----"
                + "\nDevice Id: " + info.getDeviceId()
                + "\nCluster Group: " + info.getClusterGroupOrDefault()
                + "\nApp Code: " + info.getAppCode()
                + "\nEvent Code: " + info.getEventCode());
        AppUtils.sendEmail(context, new String[] {email}, subject, body, null, title);
    }

    private void openContactUri(final Context context) {
        String url = context.getString(StringResourceIds2.terms_of_service_contact_data_protection_officer_uri);
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(getActivity(), url);
        }
    }

    /**
     * Protected so subclasses can add link rows. Unlike the other rows, it always gets the website
     * icon, and setImageUrl also receives the remote icon URL, which may be empty.
     */
    protected void addWebsiteItem( MergeAdapter adapter, String text, String url, String iconUrl) {

        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), text);
        builder.setImageUrl(iconUrl);
        builder.setIcon(DrawableIds.ic_social_website);
        builder.setOnClickListener(view -> {
            // Both checks run at tap time. With no connection per requireInternet, or an empty URL
            // (for example, a section giving none of url, link_url or link), the tap does nothing.
            if (NetworkUtils.requireInternet() && !TextUtils.isEmpty(url)) {
                AppUtils.UrlOpener.createWithContext(getActivity(), url).open();
            }
        });

        adapter.addView(builder.build());
    }


    private void addContactEmailItem( MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.SEMANTICS_privacy_contact_data_protection_officer);
        }
        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);
        if (useIcons)
            builder.setIcon(DrawableIds.ic_contact_data_protection_officer);

        builder.setOnClickListener(view -> sendContactEmail(getActivity()));

        adapter.addView(builder.build());
    }

    private void addContactUriItem( MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.SEMANTICS_privacy_contact_data_protection_officer);
        }
        ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);
        if (useIcons)
            builder.setIcon(DrawableIds.ic_contact_data_protection_officer);

        builder.setOnClickListener(view -> openContactUri(getActivity()));

        adapter.addView(builder.build());
    }
    /**
     * The title is resolved first, but the row is added only when SettingsFragment reports that
     * settings exist; otherwise the settings section adds nothing.
     */
    private void addSettingsItem( MergeAdapter adapter, String title) {

        if (TextUtils.isEmpty(title)) {
            title = getContext2().getString(StringResourceIds2.app_preferences);
        }

        // Only show settings if we have settings
        if (SettingsFragment.hasAnySettings(getContext2())) {

            ViewUtil.RowBuilder builder = ViewUtil.RowBuilder.create(getActivity(), title);

            if (useIcons)
                builder.setIcon(DrawableIds.ic_social_settings);

            builder.setOnClickListener(view -> {
                // Navigates by dispatching a Nav with the "/settings" path through
                // ReplaceInfoUtil.
                Nav settings = new Nav("/settings");
                ReplaceInfoUtil.dispatch(settings);
            });

            adapter.addView(builder.build());
        }

    }



    /**
     * The list is built from views in setupContent, so no cursor loader is created and the load
     * callbacks do nothing.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
