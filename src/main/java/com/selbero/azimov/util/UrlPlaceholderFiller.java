package com.selbero.azimov.util;

import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;

import app.config.AuthConfig;
import app.info.ProductBase;

import java.util.Set;

public class UrlPlaceholderFiller {

    /**
     * Each placeholder is filled from app and sync state. A null or empty value removes the query
     * parameter that holds the placeholder, not only the token itself.
     */
    protected String replaceVariables(Context context, String url) {
        final String externalUserId = ProductBase.getInstance().getExternalUserId();
        final long dbVersion = AttendeeApi.getInstance().getDbVersion();

        final String dbVersionStr = dbVersion != -1L
                ? Long.toString(dbVersion)
                : null;

        final Attendee attendee = AttendeeApi.getInstance().getAttendee();

        String result = url;

        final PreferenceStore externalStore = SyncPreferences.getExternalStore();
        // The signed-in attendee's id fills this placeholder. Because the first pass
        // already replaced it, the same call further down only matters if an inserted value
        // contains the token.
        result = replacePlaceholder(result, "{:user.Id:}", dbVersionStr);
        result = replacePlaceholder(result, "{:user.name:}", attendee == null
                ? null
                : attendee.name());
        result = replacePlaceholder(result, "{:user.picture_url:}", attendee == null
                ? null
                : attendee.getPictureBigUrl());

        // The user name is filled only when the key exists. If it is absent, the token stays and
        // is stripped later by resolveTemplate.
        if (externalStore.contains("Sync_username")) {
            result = replacePlaceholder(result, "{:user.user_name:}", externalStore.getString("Sync_username", ""));
        }

        result = replacePlaceholder(result, "{:user.original_serial:}", AttendeeApi.getInstance().getSyncToken());
        result = replacePlaceholder(result, "{:client_auth_token:}", ProductBase.getInstance().getExternalToken());
        result = replacePlaceholder(result, "{:client_auth_user_id:}", ProductBase.getInstance().getExternalUserId());

        result = replacePlaceholder(result, "{:auth.custom.sso_id:}", externalUserId);
        // The access token placeholder is filled with the external user id, the same value as the
        // sso id.
        result = replacePlaceholder(result, "{:auth.custom.access_token:}", externalUserId);
        result = replacePlaceholder(result, "{:auth.custom.email:}", SyncPreferences.getExternalStore().getString("external_user_profile_email", (String) null));
        result = replacePlaceholder(result, "{:auth.custom.sso_token:}", SyncPreferences.getExternalStore().getString("external_token", (String) null));

        result = replacePlaceholder(result, "{:auth.custom.host:}", AuthConfig.getApiHost());
        result = replacePlaceholder(result, "{:auth.custom.web_host:}", AuthConfig.getWebHost());
        result = replacePlaceholder(result, "{:auth.custom.web_host_2:}", AuthConfig.getWebHost2());

        result = replacePlaceholder(result, "{:user.Id:}", dbVersionStr);

        result = replacePlaceholder(result, "{:user.rsvp_token:}", SyncPreferences.getUserData("rsvp_token"));

        return result;
    }

    /**
     * Replace the placeholders with actual values
     *
     * @param context  context
     * @param urlInput a URL with placeholders ({:var:})
     * @return a URL with no placeholders
     */
    public final String resolveTemplate(Context context, String urlInput) {
        // Known values go in first. Any leftover {:name:} or {:a.b:} token is then deleted.
        String resolvedUrl = replaceVariables(context, urlInput);

        // remove placeholders that were not replaced
        return removeUnusedPlaceholders(resolvedUrl);

    }

    /**
     * Remove all unused placeholders from a string
     *
     * @param resolvedUrl the string to parse
     * @return the input string with no placeholders
     */
    private String removeUnusedPlaceholders(String resolvedUrl) {
        // Matches tokens made of word characters with optional '.' or '|' separators, such as
        // {:user.name:}.
        return resolvedUrl.replaceAll("\\{:(\\w+[\\.\\|]?\\w*)+:\\}", "");
    }


    protected String replacePlaceholder(String url, String placeholder, String value) {
        String result = url;
        // When the URL does not contain the placeholder, it is returned unchanged.
        if (url.contains(placeholder)) {
            if (AppUtils.isNotEmpty(value)) {
                result = url.replace(placeholder, value);
            } else {
                result = removeQueryParameter(url, placeholder);
            }
        }
        return result;
    }

    /**
     * Remove a query parameter from a URL if the parameter value equals with a given value
     * e.g. for the value {:tv.osd_id:} the URL events?event_id=480&osd_id={:tv.osd_id:}
     * becomes events?event_id=480
     *
     * @param url   the url string to parse
     * @param value the value of the query parameter
     * @return the sanitized URL | the original if the parameter wasn't removed
     */
    private String removeQueryParameter(String url, String value) {
        final Uri uri = Uri.parse(url);

        final Set<String> params = uri.getQueryParameterNames();
        if (params != null && !params.isEmpty()) {
            for (String key : params) {
                final String paramValue = uri.getQueryParameter(key);
                if (paramValue != null && paramValue.equals(value)) {
                    // Only the exact "&key=value" or "?key=value" text is removed. Removing a
                    // first "?" parameter keeps the "?" for the next parameter, so "a?x=V&y=1"
                    // becomes "a?y=1".
                    return url.replace("&" + key + "=" + value, "")
                            .replace("?" + key + "=" + value + "&", "?")
                            .replace("?" + key + "=" + value, "");
                }
            }
        }

        return url;
    }

}
