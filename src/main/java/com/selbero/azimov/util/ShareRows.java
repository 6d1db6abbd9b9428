/*
 * Builds a clickable two-line list row offering one share action for a data object, and separately
 * expands {:name:} placeholders from settings. createShareRow inflates the row layout, applies the
 * margins, adds an optional header, fills the title and subtitle from semantic strings with
 * generic fallbacks, and picks an icon by display style. Its click listener runs the share path
 * for that style, records a game event for the channel, and then sends an analytics event.
 * resolveTokens is not called by the row builder.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.exceptions.AppException;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.SocialShareMessages;
import com.selbero.azimov.services.FacebookManager;

import app.core.analytics.events.AnalyticsEvent;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class for building share rows
 *
 */
@Deprecated
public class ShareRows {

    /**
     * Expands the tokens
     *
     * @param token the token to resolve
     * @return the token
     */
    public static String resolveTokens(String token) {

        // A null input gives an empty string rather than null.
        if (token == null) {
            token = "";
        } else {
            // Matches placeholders made of word characters between "{:" and ":}", such as
            // "{:name:}".
            Matcher matcher = Pattern.compile("\\{:([\\w]+):\\}").matcher(token);

            while (matcher.find()) {
                // group() is the whole match, braces included; stripping "{:" and ":}" leaves the
                // settings key.
                String typeName = matcher.group();
                String option = Settings2.getString2(typeName.replace("{:", "").replace(":}", ""));
                // A key with no setting, or an empty one, leaves the placeholder as it is. replace
                // swaps every copy at once: "Hi {:name:}" with name set to "Ann" becomes "Hi Ann".
                if (!TextUtils.isEmpty(option)) {
                    token = token.replace(typeName, option);
                }
            }
        }

        return token;

    }

    /**
     * Creates share buttons
     *
     * @param activity            the activity is hosting the views
     * @param contextText         the text to display for the share action
     * @param displayStyle        the style to use
     * @param dataObject          the data object to use
     * @param horizontalPadding   the horizontal padding
     * @param analyticsScreenName the screen name used for analytics
     * @param bgDrawable          a background drawable
     * @return the created view
     */
    public static View createShareRow(
            final FragmentActivity activity,
            String contextText,
            final DetailsDisplayQueries.DisplayStyle displayStyle,
            final DataObject dataObject, int horizontalPadding,
            final String analyticsScreenName, Drawable bgDrawable) {

        View row = View.inflate(activity, LayoutIds.row_2lines, null);

        View v = row.findViewById(ViewIds.content_layout);

        // Now set the background drawable for now
        if (bgDrawable != null) {
            ResourceUtils.setBackgroundSafe(v, bgDrawable);
        }

        // The cast needs content_layout to sit inside a LinearLayout in row_2lines; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams content_lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        // The content and the divider get the same side margins so their edges line up, and both
        // get zero top and bottom margins.
        content_lp.setMargins(horizontalPadding, 0, horizontalPadding, 0);

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.findViewById(ViewIds.divider).getLayoutParams();
        lp.setMargins(horizontalPadding, 0, horizontalPadding, 0);

        // Now apply the various resolutions
        LinearLayout header_box = (LinearLayout) row.findViewById(ViewIds.header_layout);
        // The header is added only for non-empty context text; the subtitle "details_" is passed
        // as written.
        if (!TextUtils.isEmpty(contextText)) {

            ViewUtil.HeaderBuilder builder = ViewUtil.HeaderBuilder.create(activity, contextText);
            builder.setSubtitle("details_");
            builder.setSidePadding(horizontalPadding);
            header_box.addView(builder.build());

        }

        TextView title = (TextView) row.findViewById(ViewIds.title);
        // The title is looked up by table name and style; when that is empty, the generic event
        // title for the style is used instead.
        String detail_title = SemanticStrings.getDetailTitle(dataObject.getTableName(), displayStyle.toString());

        // If no title has been given, fall back to the generic one
        if (TextUtils.isEmpty(detail_title)) {
            detail_title = SemanticStrings.getEventTitle(displayStyle.toString());
        }

        title.setText(detail_title);

        TextView subtitle = (TextView) row.findViewById(ViewIds.subtitle);
        String detail_subtitle = SemanticStrings.getDetailSubtitle(dataObject.getTableName(), displayStyle.toString());
        if (TextUtils.isEmpty(detail_subtitle)) {
            detail_subtitle = SemanticStrings.getEventSubtitle(displayStyle.toString());
        }

        // Both lookups coming back empty hide the subtitle; visibility is set in both branches so
        // the outcome does not depend on the layout's default.
        if (TextUtils.isEmpty(detail_subtitle)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(detail_subtitle);
        }


        // Styles other than the four share styles keep 0 here, yet the thumbnail is still made
        // visible below.
        int imageResource = 0;

        if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_FACEBOOK)) {
            imageResource = DrawableIds.facebook_post;
        } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_LINKEDIN)) {
            imageResource = DrawableIds.linkedin_icon;
        } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_EMAIL)) {
            imageResource = DrawableIds.email_icon;
        } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_SMS)) {
            imageResource = DrawableIds.sms;
        }

        // Apply the image
        final ImageView imgView = (ImageView) row.findViewById(ViewIds.thumbnail);
        imgView.setImageResource(imageResource);
        imgView.setVisibility(View.VISIBLE);

        // The click paths use the application context for the message texts and the email call,
        // while SMS and the Facebook login take the activity.
        final Context context = activity.getApplicationContext();

        row.setClickable(true);
        row.setOnClickListener(v1 -> {

            if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_FACEBOOK)) {
                try {
                    // When sharing throws AppException, a login is started and the share is
                    // retried once after it; a second failure is only logged.
                    FacebookManager.getInstance().shareContent(dataObject);
                } catch (AppException e) {

                    // Log in first, then retry the share
                    FacebookManager.getInstance().login(activity, success -> {
                        // success is a Boolean that may be null; null or false skips the retry.
                        if (success != null && success) {
                            try {
                                FacebookManager.getInstance().shareContent(dataObject);
                            } catch (AppException retryException) {
                                LogUtils.logVerbose("ShareUtil", "Facebook error", retryException);
                            }
                        }
                    });

                }

                // This runs right after the first attempt, whether that attempt shared or only
                // started a login.
                GameApi.getInstance().track(EventType.SHARE_FACEBOOK, dataObject);

            } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_LINKEDIN)) {

                try {
                    // The class is loaded by name; if it is not on the classpath,
                    // ClassNotFoundException is caught below and only logged, and the event is
                    // still tracked.
                    Class<?> clazz = Class.forName("com.pritelor.integration.linkedin.ShareDataObjectHelper");

                    // Needs a public no-argument constructor, or the exception is caught and
                    // logged.
                    Object object = clazz.newInstance(); //instance of the Dynamically Loaded Class

                    // Load and Initialize method
                    Method share = clazz.getMethod("share", new Class[]{Activity.class, DataObject.class});

                    // The helper must expose a public share(Activity, DataObject) method; the
                    // FragmentActivity is passed as the Activity.
                    share.invoke(object, activity, dataObject);

                } catch(IllegalAccessException | InstantiationException | ClassCastException | NoSuchMethodException | InvocationTargetException | ClassNotFoundException e) {
                    LogUtils.logVerbose("ShareUtil", e.getMessage());
                }

                GameApi.getInstance().track(EventType.SHARE_LINKEDIN, dataObject);

            } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_EMAIL)) {
                // The subject and body each come from their own SocialShareMessages built over the
                // same context and data object.
                AppUtils.sendEmail(
                        context,
                        null,
                        new SocialShareMessages(context, dataObject).getEmailSubject(),
                        new SocialShareMessages(context, dataObject).getEmailBody(),
                        null, context.getString(StringResourceIds2.share) + "...");

                GameApi.getInstance().track(EventType.SHARE_EMAIL, dataObject);


            } else if (displayStyle.equals(DetailsDisplayQueries.DisplayStyle.SHARE_SMS)) {
                AppUtils.sendSms(
                        activity,
                        null,
                        new SocialShareMessages(context, dataObject).getSmsBody());

                GameApi.getInstance().track(EventType.SHARE_SMS, dataObject);

            }

            // The label drops the first six characters of the style's string form and title-cases
            // the rest: SHARE_EMAIL gives "E" + "mail" = "Email", and SHARE_FACEBOOK gives
            // "Facebook". Strings of six characters or fewer give "".
            String type = displayStyle.toString().length() > 6 ? Character.toUpperCase(displayStyle.toString().charAt(6)) + displayStyle.toString().substring(7).toLowerCase() : "";

            // Sent on every click, after the style branch, for any display style.
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(analyticsScreenName, "Share", type));

        });

        // The row is inflated without a parent, so the caller must add it to a container.
        return row;

    }

}
