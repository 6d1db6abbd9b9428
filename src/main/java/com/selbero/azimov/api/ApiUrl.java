package com.selbero.azimov.api;

import android.text.TextUtils;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.AppStorage;

import app.config.ConfigValues;

import java.util.Locale;

/**
 * Each constant pairs a settings key that can override its whole URL with a path relative to the
 * base URL; the single-path constructor needs an auth token, is not secure and has no enable key.
 */
public enum ApiUrl {

    favorite_sync("API_url_favorite_sync", "v1/favorite/sync/", true, false,
            "CONFIG_has_favorite_sync"),
    add_identity("API_url_live-add-identity", "v1/live/add-identity/"),
    message_email("API_url_message_email", "v1/message/email/"),
    message_sync("API_url_message_sync", "v1/message/sync/"),
    note_sync("API_url_note_sync", "v1/note/sync/", true, false, "CONFIG_has_note_sync"),
    poll_sync("API_url_poll_sync", "v1/poll/sync/"),
    profile_update("API_url_profile_update", "v1/profile/update/"),
    profile_get_categories("API_url_profile_get-categories", "v1/profile/get-categories/"),
    session_info("API_url_session_info", "v1/session/info/", false),
    stream_sync("API_url_stream_sync", "v1/stream/sync/"),
    friend_share("API_url_friend_share", "v1/friend/share/", true, false,
            "CONFIG_enable_share_my_schedule"),
    feedback_sync("API_url_feedback_sync", "v2/feedback/sync/", true, false,
            "CONFIG_has_feedback_sync"),
    attendee_list_get_updates("API_url_attendee_list_get_updates",
            "v1/attendee-list/get-updates"),

    live_authenticate("API_url_live_authenticate", "v1/live/authenticate/", false, false,
            "CONFIG_has_live_authenticate"),
    logout("API_url_logout", "v1/live/logout/"),
    action_get_sections("API_url_action_get_sections", "v1/action/get-sections/"),
    action_get_rank("API_url_action_get_rank", "v1/action/get-rank/"),
    action_leaderboard("API_url_action_leaderboard", "v1/action/leaderboard/"),
    action_add_actions("API_url_action_add_actions", "v1s/action/add-actions/", true, true, null),

    attendee_data("API_attendee_data", "v1/profile/get-data/"),
    attendee_matches("API_attendee_matches", "v1/profile/matches/attendee/"),
    /**
     * Uses the same override key as attendee_matches, so one override setting redirects both.
     */
    matches("API_attendee_matches", "v2/profile/matches/"),

    // CUSTOM
    activate_badge("API_url_activate_badge","v1/custom/event-link-badge-check/"),
    confirm_badge_activation("API_url_confirm_badge_activation", "v1/custom/event-link-badge/"),
    // end CUSTOM

    database_content("API_url_db_content", "v1/admin/product/database/get-updates/"),
    /**
     * The four psn entries share one path and differ only by override key, so postfixes tell the
     * calls apart.
     */
    psn_messages("API_psn_message", "v2/streams/{:pid:}/messages/", true),
    psn_messages_next("API_psn_message_next", "v2/streams/{:pid:}/messages/", true),
    psn_message_detail("API_psn_message_detail", "v2/streams/{:pid:}/messages/", true),
    psn_message_like("API_psn_message_like", "v2/streams/{:pid:}/messages/", true),
    info_cluster_guides("API_info_cluster_guides", "v1/admin/info/cluster/guides/", false),
    sessions_with_polls("API_url_sessions_with_polls", "v1/poll/object/"),

    magic_link("API_url_magic_link", "v3/events/{:pid:}/request-magic-link/", false),

    conversational_bot("API_url_conversational_bot", "v4/conversational-bot/schedule/{:pid:}/query", true)
    ;

    // the settings key of the URL base for the live endpoints
    private static final String LIVE_URL_PREFIX_SECURE
            = "API_live_url_prefix_secure";
    // the settings key of the URL base for the developer API endpoints
    private static final String URL_DEV_PREFIX_SECURE
            = "API_url_dev_prefix_secure";
    // the settings key of the URL base for the secured API endpoints
    private static final String URL_PREFIX_SECURE
            = "API_url_prefix_secure";

    // a post fix to add to endpoint
    private String mPostFix = "";
    // the settings key of an url overriding the default one
    private String overrideUrl;
    // the api endpoint itself
    private String APIEndpoint;
    // if this endpoint needs authtoken
    private final boolean needsAuthToken;
    // the config key to enable this endpoint
    private String enableKey;
    // if this endpoint is secure
    private final boolean secure;

    ApiUrl(String overrideUrl, String APIEndpoint) {
        this(overrideUrl, APIEndpoint, true);
    }

    ApiUrl(String overrideUrl, String APIEndpoint, boolean needsAuthToken) {
        this(overrideUrl, APIEndpoint, needsAuthToken, false, null);
    }

    ApiUrl(String overrideUrl, String APIEndpoint, boolean needsAuthToken, boolean secure, String enableKey) {
        this.overrideUrl = overrideUrl;
        this.APIEndpoint = APIEndpoint;
        this.needsAuthToken = needsAuthToken;
        this.enableKey = enableKey;
        this.secure = secure;
    }

    /**
     * Add a postfix to the endpoint
     *
     * @param postFix a post fix will be appended to the full end point url
     */
    public void setUrlPostfix(String postFix) {
        mPostFix = postFix;
        if (postFix.charAt(postFix.length() - 1) != '/') {
            mPostFix = mPostFix + "/";
        }
    }

    /**
     * Append the query to it
     *
     * @param url the url string to append the query to
     * @return the url appended with the query
     */
    private String appendQuery(String url) {
        if (url.contains("?")) {
            return url + "&";
        } else {
            return url + "?";
        }
    }

    /**
     * Get dev base URL
     *
     * @return dev base url
     */
    private static String getDevBaseUrl() {
        return Settings2.getStringOrDefault(URL_DEV_PREFIX_SECURE,
                "https://staging-webservice.example/");
    }

    /**
     * Get secure base URL
     *
     * @return secure base url
     */
    private static String getSecureBaseUrl() {
        String url = Settings2.getStringOrDefault(URL_PREFIX_SECURE,
                "https://webservice.example/");

        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                return url + "/";
            }
            return url;
        }

        return url;
    }

    /**
     * Get the base url of the live endpoints
     *
     * @return the live base url
     */
    public static String getBaseLiveUrl() {
        return Settings2.getStringOrDefault(LIVE_URL_PREFIX_SECURE,
                getBaseUrl().replace("webservice", "live"));
    }

    /**
     * Get the base API url
     *
     * @return the base url of the API
     */
    public static String getBaseUrl() {
        return Settings2.getBoolean2("is_live_api",
                Boolean.valueOf(true)) ? getSecureBaseUrl() : getDevBaseUrl();
    }

    /**
     * Get the base API url
     *
     * @return the base url of the API
     * @deprecated use {@link #getBaseUrl()}
     */
    @Deprecated
    public static String getBaseUrl(boolean live) {
        return ApiUrl.getBaseUrl();
    }

    /**
     * Replace the pid
     *
     * @param url the url to replace
     * @param pid the pid to replace
     * @return the url with pid replaced
     */
    private String replacePid(String url, String pid) {
        return url.replace("{:pid:}", pid);
    }

    /**
     * Retrieve the full URL for this enum.
     *
     * @return The fully qualified URL for the enum.
     */
    public String getUrl() {
        return getUrl(AppStorage.getCurrentDbName());
    }

    /**
     * Retrieve the full URL for this enum.
     *
     * @return The fully qualified URL for the enum.
     */
    public String getUrl(String pid) {
        String url;
        final String overrideUrl = Settings2.getString2(this.overrideUrl);
        if (TextUtils.isEmpty(overrideUrl)) {
            url = getFullUrl();
        } else {
            url = overrideUrl;
        }

        url = replacePid(url, pid) + mPostFix;
        mPostFix = "";
        if (!TextUtils.isEmpty(url) && ConfigValues.apiAppendLang()) {
            url = appendQuery(url) + "lang=" + Locale.getDefault().getLanguage();
        }
        return url;
    }

    /**
     * Check if this endpoint can be used
     *
     * @return true if the endpoint is the enabled
     */
    public boolean isEnabled() {
        if (TextUtils.isEmpty(this.enableKey)) {
            return true;
        }
        return Settings2.getBoolean2(enableKey, true);
    }

    /**
     * True if this endpoint is secure
     *
     * @return true if secure
     */
    public boolean isSecure() {
        return this.secure;
    }

    /**
     * True if this endpoint needs auth token
     *
     * @return true if the endpoint needs auth token
     */
    public boolean needsAuthToken() {
        return this.needsAuthToken;
    }

    /**
     * The full URL for this enum.
     *
     * @return The fully qualified URL for the enum.
     */
    private String getFullUrl() {
        return getBaseUrl() + APIEndpoint;
    }
}
