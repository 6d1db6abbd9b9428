/*
 * Exposes the app's configuration as typed static accessors. Each one builds a CONFIG_ key and
 * passes it, with a fallback value, to a Settings2 getter; a few read Android resources,
 * ThemeManager or AppUtils class loading instead. The class has no fields and memoizes nothing, so
 * every call goes back to its source and sees whatever that source returns at that moment. Several
 * fallbacks are themselves calls to other accessors, which links keys into chains: the
 * venue-details and index-details thumbnail flags fall back to the event-row thumbnail flag, and
 * the rank header falls back to the leaderboard flag. A handful of accessors do real work: parsing
 * comma-separated IDs, supplying JSON defaults, composing keys from a type or an error code, and
 * choosing an activity class for the picker.
 */
package app.config;

import static com.selbero.azimov.Settings2.getBoolean2;
import static com.selbero.azimov.Settings2.getInt;
import static com.selbero.azimov.Settings2.getJsonArray;
import static com.selbero.azimov.Settings2.getJsonArrayWithDefault;
import static com.selbero.azimov.Settings2.getLong;
import static com.selbero.azimov.Settings2.getString2;
import static com.selbero.azimov.Settings2.getStringArray;
import static com.selbero.azimov.Settings2.getStringArraySplit;
import static com.selbero.azimov.Settings2.getStringOrDefault;
import static com.selbero.azimov.Settings2.getStringOrResource;

import android.text.TextUtils;
import android.view.Gravity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.Loader;
import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.multievent.MultiEventActivity;
import com.selbero.azimov.MultiEventPickerMain_Activity;
import com.selbero.azimov.services.ShareNetwork;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is public and static, and nothing is initialized here, so accessors can be called
 * in any order. The ones that dereference Controller.getAppContext() throw a NullPointerException
 * if that call returns null, so they need the application context to be in place before they run.
 */
public class ConfigValues {
    public static boolean alphabeticalListHeaderEnabled() {
        // The statically imported getters and the Settings2-qualified calls elsewhere in this
        // class name the same static methods, so mixing the two styles changes nothing at runtime.
        return getBoolean2("CONFIG_alphabetical_list_header_enabled", false);
    }

    public static String downloadAppUrl() {
        // The fallback string is fetched from resources on every call, even when the config key
        // has a value, because Java evaluates the argument before getStringOrDefault runs.
        return getStringOrDefault("CONFIG_download_app_url", Controller.getAppContext().getResources().getString(StringResourceIds2.map_mypin_share_url));
    }

    public static String getFavoritesAttendeesDeepLink() {
        // The fallback passed is an empty string rather than null; the same applies to the
        // deep-map, extra-join, extra-where, networking-tab and profile-tile accessors further
        // down.
        return getStringOrDefault("CONFIG_favorites_attendees_deep_link", "");
    }

    public static boolean lockDeviceOrientation() {
        return Settings2.getBoolean2("CONFIG_lock_device_orientation", false);
    }

    public static int numberOfTimesToPromptFromFavoriting() {
        return Settings2.getInt("CONFIG_number_of_times_to_prompt_from_favoriting", 1);
    }

    public static boolean settingsShowEmailOptin() {
        return Settings2.getBoolean2("CONFIG_settings_show_email_optin", true);
    }

    public static boolean venueFallthroughToEventType() {
        // The fallback handed to the outer lookup is itself the value read for
        // CONFIG_skip_venue_detail, which defaults to true. Both keys are therefore read on every
        // call, and the outer key takes its fallback from the inner one rather than from a
        // constant.
        return Settings2.getBoolean2("CONFIG_venue_fallthrough_to_event_type", getBoolean2("CONFIG_skip_venue_detail", true));
    }

    public static int alphabeticalListHeaderMaxLines() {
        // The fallback is Integer.MAX_VALUE - 1, which is 2147483646. A caller that adds 1 to it
        // still stays within int range, but adding 2 wraps to a negative number, so arithmetic on
        // this value needs care.
        return Settings2.getInt("CONFIG_alphabetical_list_header_max_lines", Integer.MAX_VALUE - 1);
    }

    public static boolean edittextUseCustomFont() {
        return Settings2.getBoolean2("CONFIG_edittext_use_custom_font", true);
    }

    public static String favoritesEventsDayHeader() {
        // The fallback is a date pattern string. Read as a java.text.SimpleDateFormat pattern, "EE
        // MMMM d" would render something like "Mon March 5" in an English locale; this method only
        // returns the pattern and formats nothing.
        return getStringOrDefault("CONFIG_favorites_events_day_header", "EE MMMM d");
    }

    public static int loginPromptAttempts() {
        // The fallback here is 0 prompt attempts. ratingPromptAttempts and apiMaxAttempts fall
        // back to 3, and numberOfTimesToPromptFromFavoriting falls back to 1, so these counters do
        // not share a default.
        return Settings2.getInt("CONFIG_login_prompt_attempts", 0);
    }

    public static boolean showOpenInBrowser() {
        // The method name and the key differ: the key is CONFIG_open_in_browser_menu_option. When
        // you change the config, search by the key string, not the method name.
        return Settings2.getBoolean2("CONFIG_open_in_browser_menu_option", true);
    }

    public static boolean settingsShowIbeacon() {
        return Settings2.getBoolean2("CONFIG_settings_show_ibeacon", true);
    }

    public static boolean venueEventsShowWhatsOnOnly() {
        return Settings2.getBoolean2("CONFIG_venue_filter_show_whatson", false);
    }

    public static boolean alwaysHideTimezone() {
        return Settings2.getBoolean2("CONFIG_always_hide_timezone", false);
    }

    /**
     * Deprecation only makes the compiler warn at call sites; the key is still read as before.
     * enableSearch reads its own key, CONFIG_enable_search, so these per-area search flags and the
     * global one are independent values.
     */
    @Deprecated
    public static boolean enableAttendeeSearch() {
        return Settings2.getBoolean2("CONFIG_enable_attendee_search", true);
    }

    public static boolean favoritesIndexShowAutoHeader() {
        return Settings2.getBoolean2("CONFIG_favorites_index_show_auto_header", true);
    }

    public static boolean loginScannerScanPassword() {
        return Settings2.getBoolean2("CONFIG_login_scanner_scan_password", false);
    }

    public static boolean participantsEnableAutoheader() {
        return Settings2.getBoolean2("CONFIG_participants_enable_autoheader", true);
    }

    public static boolean settingsShowLogout() {
        return Settings2.getBoolean2("CONFIG_settings_show_logout", true);
    }

    public static String votingDetailDisplayType() {
        // The fallback "et_voting" is returned as a plain string. Nothing here checks it against a
        // set of known display types, so callers decide what happens with an unrecognized value.
        return getStringOrDefault("CONFIG_voting_detail_display_type", "et_voting");
    }

    public static boolean analyticsSendUserId() {
        return Settings2.getBoolean2("CONFIG_analytics_send_user_id", false);
    }

    public static boolean alwaysOpenEventDetails() {
        return Settings2.getBoolean2("CONFIG_always_open_event_details", false);
    }

    public static boolean enableCategoryColorInSchedule() {
        return Settings2.getBoolean2("CONFIG_enable_category_color_in_schedule", false);
    }

    public static boolean favoritesIndexShowScrollAlphaIndex() {
        return Settings2.getBoolean2("CONFIG_favorites_index_show_scroll_alpha_index", true);
    }

    public static boolean mapBottomBarForceUppercase() {
        return Settings2.getBoolean2("CONFIG_map_bottom_bar_force_uppercase", true);
    }

    public static boolean passwordRecoveryEnabled() {
        return Settings2.getBoolean2("CONFIG_password_recovery_enabled", false);
    }

    public static boolean settingsShowPushLocation() {
        return Settings2.getBoolean2("CONFIG_settings_show_push_location", true);
    }

    public static boolean votingEnabled() {
        return Settings2.getBoolean2("CONFIG_voting_enabled", false);
    }

    public static boolean analyticsTrackUserId() {
        return Settings2.getBoolean2("CONFIG_analytics_track_user_id", true);
    }

    public static boolean enableCategoryListHeaders() {
        return Settings2.getBoolean2("CONFIG_enable_category_list_headers", true);
    }

    public static boolean favoritesIndexShowTierHeader() {
        return Settings2.getBoolean2("CONFIG_favorites_index_show_tier_header", true);
    }

    public static boolean mapCenterLocation() {
        return Settings2.getBoolean2("CONFIG_map_center_location", true);
    }

    public static boolean passwordRecoveryOpenExternal() {
        return Settings2.getBoolean2("CONFIG_password_recovery_open_external", true);
    }

    public static boolean settingsShowPushNotifOptin() {
        return Settings2.getBoolean2("CONFIG_settings_show_push_notif_optin", true);
    }

    public static boolean webviewEnableViewport() {
        return Settings2.getBoolean2("CONFIG_webview_enable_viewport", true);
    }

    public static int androidMediaPlayerAudioBufferSegmentCount() {
        // The segment count (fallback 32) and androidMediaPlayerAudioBufferSegmentSizeKB (fallback
        // 64) are separate reads. This class neither multiplies them nor range-checks them, so a
        // zero or negative configured value reaches the caller unchanged.
        return Settings2.getInt("CONFIG_android_media_player_audio_buffer_segment_count", 32);
    }

    public static boolean enableDetailsHeaderCategoryColor() {
        return Settings2.getBoolean2("CONFIG_enable_details_header_category_color", false);
    }

    public static boolean favoritesShowChildEvents() {
        return Settings2.getBoolean2("CONFIG_favorites_show_child_events", true);
    }

    public static boolean mapEnableBoundingBox() {
        return Settings2.getBoolean2("CONFIG_map_enable_bounding_box", false);
    }

    public static boolean passwordlessLoginEnabled() {
        return Settings2.getBoolean2("CONFIG_passwordless_login_enabled", false);
    }

    public static String sharableDetailTypes() {
        // The fallback "all" comes back as one string; nothing here splits it into individual
        // detail types.
        return getStringOrDefault("CONFIG_sharable_detail_types", "all");
    }

    public static boolean isWebCacheEnabled() {
        // The method is named for web caching, but it reads CONFIG_webview_force_offline_caching,
        // with a fallback of true.
        return Settings2.getBoolean2("CONFIG_webview_force_offline_caching", true);
    }

    public static int androidMediaPlayerAudioBufferSegmentSizeKB() {
        return Settings2.getInt("CONFIG_android_media_player_audio_buffer_segment_size_KB", 64);
    }

    public static boolean enableDetailsSubeventHighlightFavorited() {
        return Settings2.getBoolean2("CONFIG_enable_details_subevent_highlight_favorited", false);
    }

    public static boolean syncToWebButtonItemHideLoggedOut() {
        return Settings2.getBoolean2("CONFIG_sync_to_web_button_item_hide_logged_out", false);
    }

    public static boolean mapFilterCategories() {
        return Settings2.getBoolean2("CONFIG_map_filter_categories", true);
    }

    public static boolean pollShowVotesCount() {
        return Settings2.getBoolean2("CONFIG_poll_show_votes_count", true);
    }

    public static boolean shareMyPin() {
        return Settings2.getBoolean2("CONFIG_share_my_pin", false);
    }

    public static boolean usePdfViewer() {
        // The method name and the key differ: this reads CONFIG_webview_open_pdf_in_googledrive,
        // with a fallback of true.
        return Settings2.getBoolean2("CONFIG_webview_open_pdf_in_googledrive", true);
    }

    public static int androidMediaPlayerMinBufferMs() {
        // The minimum buffer (fallback 2000) and the rebuffer threshold at the next media-player
        // accessor (fallback 4000) are independent reads. Nothing here enforces any ordering
        // between them.
        return Settings2.getInt("CONFIG_android_media_player_min_buffer_ms", 2000);
    }

    public static boolean enableEventLeftImageInSchedule() {
        return Settings2.getBoolean2("CONFIG_enable_event_left_image_in_schedule", false);
    }

    public static boolean favouritesShowNavigationControllerToolbar() {
        return Settings2.getBoolean2("CONFIG_favourites_show_navigation_controller_toolbar", true);
    }

    public static boolean mapFilterFavorites() {
        return Settings2.getBoolean2("CONFIG_map_filter_favorites", true);
    }

    public static boolean pollSeparateDetails() {
        return Settings2.getBoolean2("CONFIG_poll_separate_details", true);
    }

    public static boolean shareMyPinUseEventLocation() {
        return Settings2.getBoolean2("CONFIG_share_my_pin_use_event_location", false);
    }

    public static long whatsonBannerAnimationSec() {
        // This value goes through getLong with a long fallback of 1L, while the banner duration
        // below goes through getDouble with 5.0, so the two banner timings come back as different
        // numeric types.
        return Settings2.getLong("CONFIG_whatson_banner_animation_sec", 1L);
    }

    public static int androidMediaPlayerMinRebufferMs() {
        return Settings2.getInt("CONFIG_android_media_player_min_rebuffer_ms", 4000);
    }

    @Deprecated
    public static boolean enableEventSearch() {
        return Settings2.getBoolean2("CONFIG_enable_event_search", true);
    }

    public static boolean feedbackEnableDidNotAttendButton() {
        return Settings2.getBoolean2("CONFIG_feedback_enable_did_not_attend_button", false);
    }

    public static boolean mapForceOceanMapShowCentreButton() {
        return Settings2.getBoolean2("CONFIG_map_force_ocean_map_show_centre_button", false);
    }

    public static boolean pollShowPvalue() {
        return Settings2.getBoolean2("CONFIG_poll_show_pvalue", true);
    }

    public static boolean shareMyScheduleEnableFriendDetails() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_enable_friend_details", true);
    }

    public static double whatsonBannerDurationSec() {
        // getDouble is called through Settings2 because it is not among the static imports; the
        // same holds for getFloat, getJsonObject and getJsonObjectOrDefault elsewhere in this
        // class.
        return Settings2.getDouble("CONFIG_whatson_banner_duration_sec", 5.0);
    }

    public static boolean apiAppendLang() {
        return Settings2.getBoolean2("CONFIG_api_append_lang", true);
    }

    public static boolean enableExportNoteDetail() {
        return Settings2.getBoolean2("CONFIG_enable_export_note_detail", true);
    }

    public static String feedbackEventTypeLinkEntities() {
        // getString2 takes no fallback argument, so the result for a missing key is whatever
        // Settings2 returns; the same applies to every other getString2 accessor here.
        return getString2("CONFIG_feedback_event_type_link_entities");
    }

    public static boolean mapForceVenueList() {
        return Settings2.getBoolean2("CONFIG_map_force_venue_list", false);
    }

    public static boolean psnCommentsAllowInvalid() {
        return Settings2.getBoolean2("CONFIG_psn_comments_allow_invalid", true);
    }

    public static boolean shareMyScheduleEnableInvite() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_enable_invite", false);
    }

    public static boolean whatsonBannerSliding() {
        return Settings2.getBoolean2("CONFIG_whatson_banner_sliding", true);
    }

    public static int apiMaxAttempts() {
        return Settings2.getInt("CONFIG_api_max_attempts", 3);
    }

    public static boolean enableExportNoteGlobal() {
        return Settings2.getBoolean2("CONFIG_enable_export_note_global", true);
    }

    public static String feedbackEventTypeLinkObjTypes() {
        return getString2("CONFIG_feedback_event_type_link_obj_types");
    }

    public static boolean mapHidePinFilter() {
        return Settings2.getBoolean2("CONFIG_map_hide_pin_filter", false);
    }

    public static int psnMessageCollectionColumnsCount() {
        return Settings2.getInt("CONFIG_psn_message_collection_columns_count", 2);
    }

    public static boolean shareMyScheduleFilterShowWhatson() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_filter_show_whatson", true);
    }

    public static String[] whiteListUrlParams() {
        // The raw value is split on commas by getStringArraySplit, and no fallback argument is
        // passed. For example, a configured "utm_source,utm_medium" would be split at the single
        // comma into two items.
        return getStringArraySplit("CONFIG_white_list_url_params", ",");
    }

    public static String aroundMeVenueDefaultTab() {
        return getString2("CONFIG_around_me_venue_default_tab");
    }

    public static boolean enableFavoritesNavbarExportAll() {
        return Settings2.getBoolean2("CONFIG_enable_favorites_navbar_export_all", false);
    }

    public static int feedbackHidePastEventBufferSeconds() {
        return Settings2.getInt("CONFIG_feedback_hide_past_event_buffer_seconds", 0);
    }

    public static boolean mapHideSingleRegionTopbar() {
        return Settings2.getBoolean2("CONFIG_map_hide_single_region_topbar", true);
    }

    public static int psnMessageCollectionColumnsCountLandscape() {
        return Settings2.getInt("CONFIG_psn_message_collection_columns_count_landscape", 3);
    }

    public static boolean shareMyScheduleForceSignup() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_force_signup", true);
    }

    public static boolean attendeeAllowProfileUpload() {
        return Settings2.getBoolean2("CONFIG_attendee_allow_profile_upload", false);
    }

    @Deprecated
    public static boolean enableIndexSearch() {
        return Settings2.getBoolean2("CONFIG_enable_index_search", true);
    }

    public static boolean feedbackMultiSetValidationEnabled() {
        return Settings2.getBoolean2("CONFIG_feedback_multi_set_validation_enabled", false);
    }

    public static int mapMaxPins() {
        // The fallback of 150 pins is returned without clamping, so a configured 0 or negative
        // number reaches callers as is.
        return Settings2.getInt("CONFIG_map_max_pins", 150);
    }

    public static boolean psnShowAnonymousMessages() {
        return Settings2.getBoolean2("CONFIG_psn_show_anonymous_messages", false);
    }

    public static boolean shareMyScheduleLinkToAttendee() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_link_to_attendee", false);
    }

    public static boolean attendeeCategoryMandatory() {
        return Settings2.getBoolean2("CONFIG_attendee_category_mandatory", false);
    }

    public static boolean enableLoginScanner() {
        return Settings2.getBoolean2("CONFIG_enable_login_scanner", false);
    }

    public static boolean feedbackShowRequiredLegend() {
        return Settings2.getBoolean2("CONFIG_feedback_show_required_legend", true);
    }

    public static int mapZoomMaxOffset() {
        // The zoom offsets (maximum, minimum and plain) all fall back to 0 and are read
        // independently; nothing here keeps the minimum offset at or below the maximum offset.
        return Settings2.getInt("CONFIG_map_zoom_max_offset", 0);
    }

    public static boolean quickplayDetailsHeaderEnable() {
        return Settings2.getBoolean2("CONFIG_quickplay_details_header_enable", true);
    }

    public static boolean shareMyScheduleShowPrompt() {
        return Settings2.getBoolean2("CONFIG_share_my_schedule_show_prompt", true);
    }

    public static boolean attendeeJsonDataExtensions() {
        return Settings2.getBoolean2("CONFIG_attendee_json_data_extensions", false);
    }

    public static boolean enableQuickPlayScheduleListIcon() {
        return Settings2.getBoolean2("CONFIG_enable_quick_play_schedule_list_icon", true);
    }

    public static boolean feedbackShowSubmitButton() {
        return Settings2.getBoolean2("CONFIG_feedback_show_submit_button", true);
    }

    public static int mapZoomMinOffset() {
        return Settings2.getInt("CONFIG_map_zoom_min_offset", 0);
    }

    public static boolean randomizeAdBannerStartingPosition() {
        return Settings2.getBoolean2("CONFIG_randomize_ad_banner_starting_position", true);
    }

    public static String shareMyScheduleSocialNetwork() {
        // ShareNetwork.NONE.name() yields the constant's declared name, "NONE". A caller that
        // converts the result back with ShareNetwork.valueOf gets an IllegalArgumentException for
        // any configured string that is not exactly a constant name.
        return getStringOrDefault("CONFIG_share_my_schedule_social_network", ShareNetwork.NONE.name());
    }

    public static boolean attendeeMultiExternalAccount() {
        return Settings2.getBoolean2("CONFIG_attendee_multi_external_account", false);
    }

    public static boolean enableQuickPlayScheduleListPlay() {
        return Settings2.getBoolean2("CONFIG_enable_quick_play_schedule_list_play", false);
    }

    public static long feedbackTimeStartOffset() {
        // The fallback is Long.MAX_VALUE. Adding any positive number to it overflows to a negative
        // long, so callers that combine it with a timestamp must check for this value first.
        return Settings2.getLong("CONFIG_feedback_time_start_offset", Long.MAX_VALUE);
    }

    public static int mapZoomOffset() {
        return Settings2.getInt("CONFIG_map_zoom_offset", 0);
    }

    public static int ratingPromptAttempts() {
        return Settings2.getInt("CONFIG_rating_prompt_attempts", 3);
    }

    public static boolean showAttendeeCategoryRowThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_attendee_category_row_thumbnail", true);
    }

    public static boolean attendeeMultiProfile() {
        return Settings2.getBoolean2("CONFIG_attendee_multi_profile", true);
    }

    public static boolean enableReminders() {
        return Settings2.getBoolean2("CONFIG_enable_reminders", true);
    }

    public static boolean feedbackUseScaleRating() {
        return Settings2.getBoolean2("CONFIG_feedback_use_scale_rating", false);
    }

    public static boolean mapsDownloadAllOverlays() {
        return Settings2.getBoolean2("CONFIG_maps_download_all_overlays", false);
    }

    public static String[] registrationAlertValues() {
        // A new zero-length array is created as the fallback on every call, so no two calls pass
        // the same default array instance into getStringArray.
        return getStringArray("CONFIG_registration_alert_values", new String[0]);
    }

    public static boolean showAttendeeRowThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_attendee_row_thumbnail", true);
    }

    public static String attendeeTabs() {
        // null is passed explicitly as the fallback, so callers should be prepared for a null
        // string when the key is missing.
        return Settings2.getStringOrDefault("CONFIG_attendee_tabs", null);
    }

    public static boolean enableScheduleTabTopFilter() {
        return Settings2.getBoolean2("CONFIG_enable_schedule_tab_top_filter", false);
    }

    public static boolean isTwoLineListHeader() {
        // The key is CONFIG_list_header_two_lines, not a name derived from the method.
        return Settings2.getBoolean2("CONFIG_list_header_two_lines", false);
    }

    public static boolean filterScreenFilterCategories() {
        return Settings2.getBoolean2("CONFIG_filter_screen_filter_categories", false);
    }

    public static boolean mapsUsePackaged() {
        return Settings2.getBoolean2("CONFIG_maps_use_packaged", true);
    }

    public static long registrationCutoffTimeStartBuffer() {
        // The fallback of 0L makes the cutoff buffer zero unless a value is configured.
        return Settings2.getLong("CONFIG_registration_cutoff_time_start_buffer", 0L);
    }

    public static boolean showCategoryRowAllThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_category_row_all_thumbnail", false);
    }

    public static boolean attendeesEnableProfileEditing() {
        return Settings2.getBoolean2("CONFIG_attendees_enable_profile_editing", false);
    }

    public static boolean enableScheduleTopfilterSelectorRollover() {
        return Settings2.getBoolean2("CONFIG_enable_schedule_topfilter_selector_rollover", false);
    }

    public static boolean filterScreenFilterPrice() {
        return Settings2.getBoolean2("CONFIG_filter_screen_filter_price", false);
    }

    public static boolean meetingsEnabled() {
        return Settings2.getBoolean2("CONFIG_meetings_enabled", true);
    }

    public static String registrationCutoffTitle() {
        // The fallback is the string resource StringResourceIds2.warning, passed through
        // getStringOrResource. registrationCutoffTitleWithDefault reads the same key but takes its
        // fallback from the caller instead.
        return getStringOrResource("CONFIG_registration_cutoff_title", StringResourceIds2.warning);
    }

    public static boolean showCategoryRowThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_category_row_thumbnail", true);
    }

    public static boolean authenticationMandatoryForDocuments() {
        return Settings2.getBoolean2("CONFIG_authentication_mandatory_for_documents", false);
    }

    public static boolean enableSearch() {
        return Settings2.getBoolean2("CONFIG_enable_search", true);
    }

    public static boolean filterScreenFilterTimeSlider() {
        return Settings2.getBoolean2("CONFIG_filter_screen_filter_time_slider", false);
    }

    public static boolean meridianMapsEnabled() {
        return Settings2.getBoolean2("CONFIG_meridian_maps_enabled", false);
    }

    public static String[] registrationRestrictionValues() {
        return getStringArray("CONFIG_registration_restriction_values", new String[0]);
    }

    public static boolean showDetailsHeaderSubtitle() {
        return Settings2.getBoolean2("CONFIG_show_details_header_subtitle", true);
    }

    public static boolean authorizeMandatory() {
        return Settings2.getBoolean2("CONFIG_authorize_mandatory", false);
    }

    @Deprecated
    public static boolean enableSearchTopfilters() {
        return Settings2.getBoolean2("CONFIG_enable_search_topfilters", false);
    }

    public static boolean filterScreenFilterTopFilter() {
        return Settings2.getBoolean2("CONFIG_filter_screen_filter_top_filter", false);
    }

    public static int multiEventBannerRefreshIntervalMinutes() {
        return Settings2.getInt("CONFIG_multi_event_banner_refresh_interval_minutes", 60);
    }

    public static boolean satelliteMapView() {
        return Settings2.getBoolean2("CONFIG_satellite_map_view", false);
    }

    public static boolean showDetailsSubtitleCategories() {
        return Settings2.getBoolean2("CONFIG_show_details_subtitle_categories", true);
    }

    public static long auxAttendeesLifetime() {
        // The fallback 300000L equals 5 * 60 * 1000. syncDelay and indoorFootfallTrackSyncDelay
        // use 300, which is 5 * 60, so the numbers in these timing accessors are not all on the
        // same scale.
        return getLong("CONFIG_aux_attendees_lifetime", 300000L);
    }

    public static boolean enableShareMySchedule() {
        return Settings2.getBoolean2("CONFIG_enable_share_my_schedule", true);
    }

    public static boolean filterScreenFriends() {
        return Settings2.getBoolean2("CONFIG_filter_screen_friends", false);
    }

    public static int multiEventCatalogRefreshIntervalMinutes() {
        return Settings2.getInt("CONFIG_multi_event_catalog_refresh_interval_minutes", 60);
    }

    public static String scheduleCalendarFullFormat() {
        // The fallback is a pattern string. As a SimpleDateFormat pattern, "EEEE, MMMM dd" would
        // give something like "Monday, March 05": the day name in full and the day padded to two
        // digits.
        return getStringOrDefault("CONFIG_schedule_calendar_full_format", "EEEE, MMMM dd");
    }

    public static boolean showEventRowThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_event_row_thumbnail", true);
    }

    public static boolean barcodeScannerEnableGoogleVision() {
        return Settings2.getBoolean2("CONFIG_barcode_scanner_enable_google_vision", true);
    }

    public static boolean enableSubcategoryListHeaders() {
        return Settings2.getBoolean2("CONFIG_enable_subcategory_list_headers", false);
    }

    public static boolean findMyLocation() {
        return Settings2.getBoolean2("CONFIG_find_my_location", true);
    }

    public static boolean multiEventDirectLaunch() {
        return Settings2.getBoolean2("CONFIG_multi_event_direct_launch", false);
    }

    public static String scheduleCalendarStyle() {
        // The fallback style "short" comes back as a plain string; nothing here checks it against
        // a list of known styles.
        return getStringOrDefault("CONFIG_schedule_calendar_style", "short");
    }

    public static boolean indexDetailsShowEventRowThumbnail() {
        // The fallback is the result of showEventRowThumbnail(), which in turn falls back to true.
        // Resolution therefore goes CONFIG_index_details_show_event_row_thumbnail, then
        // CONFIG_show_event_row_thumbnail, then true, with both keys read on every call.
        return Settings2.getBoolean2("CONFIG_index_details_show_event_row_thumbnail", showEventRowThumbnail());
    }

    public static long barcodeScannerRepeatDelayMilliseconds() {
        return Settings2.getLong("CONFIG_barcode_scanner_repeat_delay_milliseconds", 1500L);
    }

    public static boolean enableTablet() {
        return Settings2.getBoolean2("CONFIG_enable_tablet", true);
    }

    public static boolean forceDetailEventView() {
        return Settings2.getBoolean2("CONFIG_force_detail_event_view", false);
    }

    public static boolean multieventMainShowPreviousSection() {
        return Settings2.getBoolean2("CONFIG_multievent_main_show_previous_section", false);
    }

    public static boolean scheduleCategoryFilterAnd() {
        return Settings2.getBoolean2("CONFIG_schedule_category_filter_and", false);
    }

    public static boolean showEventTypeSubtitle() {
        // The method is named for event types, but it reads CONFIG_show_index_row_subtitle.
        // showIndexRowSubtitle2 below reads a separate key ending in subtitle2.
        return Settings2.getBoolean2("CONFIG_show_index_row_subtitle", true);
    }

    public static boolean beaconAllEnable() {
        return Settings2.getBoolean2("CONFIG_beacon_all_enable", false);
    }

    @Deprecated
    public static boolean enableVenueSearch() {
        return Settings2.getBoolean2("CONFIG_enable_venue_search", true);
    }

    public static boolean forceTime24Hours() {
        return Settings2.getBoolean2("CONFIG_force_time_24_hours", false);
    }

    public static int multieventMainShowXDaysInPast() {
        // The fallback is -1, a negative day count. Any caller that uses the value in date
        // arithmetic must handle values below zero.
        return Settings2.getInt("CONFIG_multievent_main_show_x_days_in_past", -1);
    }

    public static String scheduleCountdownEndDatetime() {
        return getString2("CONFIG_schedule_countdown_end_datetime");
    }

    public static boolean showIndexRowSubtitle2() {
        return Settings2.getBoolean2("CONFIG_show_index_row_subtitle2", true);
    }

    public static String beaconAndroidDeniedOsVersions() {
        // The fallback is an empty string, meaning no denied OS versions unless the key is
        // configured; the string is not parsed here.
        return getStringOrDefault("CONFIG_beacon_android_denied_os_versions", "");
    }

    public static JSONObject errorButtonMapping() {
        // No fallback object is supplied, unlike errorMessageMapping, so the result for a missing
        // key depends entirely on Settings2.getJsonObject.
        return Settings2.getJsonObject("CONFIG_error_button_mapping");
    }

    public static long friendCommonFavoritesCutoffSeconds() {
        // The fallback 86400 is 24 * 60 * 60.
        return getLong("CONFIG_friend_common_favorites_cutoff_seconds", 86400L);
    }

    public static boolean multieventPickerEnableAboutScreen() {
        // This reads a compiled Android boolean resource instead of Settings2, so it cannot be
        // changed through CONFIG_ settings at runtime; multiDbPicker works the same way.
        return Controller.getAppContext().getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_picker_enable_about_screen);
    }

    public static String scheduleCountdownMessageAfter() {
        return getString2("CONFIG_schedule_countdown_message_after");
    }

    public static boolean showIndexRowThumbnail() {
        return Settings2.getBoolean2("CONFIG_show_index_row_thumbnail", true);
    }

    public static String userAgent() {
        // This key is upper case after the prefix, unlike the other keys here, so the stored key
        // must match that exact case.
        return Settings2.getString2("CONFIG_USER_AGENT");
    }

    public static String aboutSections(String _default) {
        // The caller supplies the fallback, so different call sites can get different results when
        // the key is absent.
        return getStringOrDefault("CONFIG_about_sections", _default);
    }

    public static String beaconAndroidDevices() {
        return getString2("CONFIG_beacon_android_devices");
    }

    public static JSONObject errorMessageMapping() {
        // A default object is parsed from a literal and passed as the fallback. The literal nests
        // a wildcard "*" key three levels deep, ending in a generic error text.
        try {
            return Settings2.getJsonObjectOrDefault("CONFIG_error_message_mapping", new JSONObject("{\"*\": {\"*\": {\"*\": \"An error has occured\"}}}"));
        } catch (JSONException e) {
            // The JSONException is only logged at verbose level. Execution then falls through to
            // the lookup below, which reads the same key without a fallback.
            LogUtils.logVerbose("CONFIG", "Default JSON is incorrect for CONFIG_error_message_mapping");
        }
        // This line is reached only when building the default object throws; if the literal
        // parses, the method has already returned on the try line.
        return Settings2.getJsonObject("CONFIG_error_message_mapping");
    }

    public static JSONArray gameCodeInputMethods() {
        // A JSONArray with no fallback argument; what comes back for a missing key depends on
        // Settings2.getJsonArray.
        return Settings2.getJsonArray("CONFIG_game_code_input_methods");
    }

    public static boolean multiEventShowSorts() {
        return getBoolean2("CONFIG_multi_event_show_sorts", false);
    }

    public static String scheduleCountdownMessageDuring() {
        return getString2("CONFIG_schedule_countdown_message_during");
    }

    public static boolean showMapVenueList() {
        return Settings2.getBoolean2("CONFIG_show_map_venue_list", true);
    }

    public static boolean aboutDisplayAppSettings() {
        return Settings2.getBoolean2("CONFIG_about_display_app_settings", true);
    }

    public static boolean enableFavoriteSeparatorFor(String type) {
        // The key is built by concatenation: type "event" gives
        // CONFIG_enable_favorite_separator_for_event. A null type becomes the text "null" under
        // Java string concatenation, so it reads CONFIG_enable_favorite_separator_for_null rather
        // than throwing.
        return Settings2.getBoolean2("CONFIG_enable_favorite_separator_for_" + type, false);
    }

    public static boolean eventListEnableScrollAlphaIndexer(boolean _default) {
        // The caller passes the fallback, so the scroll indexer defaults per screen rather than
        // globally.
        return Settings2.getBoolean2("CONFIG_event_list_enable_scroll_alpha_indexer", _default);
    }

    public static String beaconGeofenceAttribute() {
        // The fallback attribute name is a fixed literal; the value is returned as-is and not
        // interpreted here.
        return getStringOrDefault("CONFIG_beacon_geofence_attribute", "UA_Geofence");
    }

    public static JSONObject errorTitleMapping() {
        return Settings2.getJsonObject("CONFIG_error_title_mapping");
    }

    public static boolean actionsFeedbackActionEnabled() {
        return getBoolean2("CONFIG_actions_feedback_action_enabled", false);
    }

    public static boolean multieventSortPreviousAllCategoriesDesc() {
        return getBoolean2("CONFIG_multievent_sort_previous_all_categories_desc", false);
    }

    public static String scheduleCountdownTargetDatetime() {
        return getString2("CONFIG_schedule_countdown_target_datetime");
    }

    public static boolean showMeetingRowThumbnail() {
        return getBoolean2("CONFIG_show_meeting_row_thumbnail", false);
    }

    public static boolean aboutDisplayPoweredBy() {
        return Settings2.getBoolean2("CONFIG_about_display_powered_by", true);
    }

    public static boolean enableTopFilterFor(String type) {
        // The type is inserted in the middle of the key: type "schedule" gives
        // CONFIG_enable_schedule_top_filter. That key coincides with enableScheduleTabTopFilter's
        // only if the type is "schedule_tab".
        return getBoolean2("CONFIG_enable_" + type + "_top_filter", false);
    }

    public static boolean feedbackEnableAutoSync(boolean _default) {
        return Settings2.getBoolean2("CONFIG_feedback_enable_auto_sync", _default);
    }

    public static boolean beaconGimbalAllEnable() {
        return getBoolean2("CONFIG_beacon_gimbal_all_enable", true);
    }

    public static String evaluationBannerLinkUrl() {
        return getString2("CONFIG_evaluation_banner_link_url");
    }

    public static boolean gameSaveActionsBeforeLogin() {
        return getBoolean2("CONFIG_game_save_actions_before_login", false);
    }

    public static int multiEventTileSectionHeaderTitleAlignment() {
        // The fallback is the int constant Gravity.START (0x00800003). A configured value must be
        // the numeric gravity, not the word "start"; the subtitle and title alignment accessors
        // follow the same rule.
        return Settings2.getInt("CONFIG_multi_event_tile_section_header_title_alignment", Gravity.START);
    }

    public static boolean scheduleEnableNameIndexSections() {
        return Settings2.getBoolean2("CONFIG_schedule_enable_name_index_sections", false);
    }

    public static boolean showMyProfileLogoutButton() {
        return getBoolean2("CONFIG_show_my_profile_logout_button", false);
    }

    public static boolean aboutDisplayRateThisApp() {
        return Settings2.getBoolean2("CONFIG_about_display_rate_this_app", true);
    }

    public static String registrationCutoffTitleWithDefault(String _default) {
        // This reads the same key as registrationCutoffTitle but takes its fallback from the
        // caller, not from the warning resource.
        return getStringOrDefault("CONFIG_registration_cutoff_title", _default);
    }

    public static String[] bottomBarDisplayOptions() {
        // The value is split on commas like whiteListUrlParams, with no fallback argument.
        return Settings2.getStringArraySplit("CONFIG_bottom_bar_display_options", ",");
    }

    public static String evaluationBannerPictureUrl() {
        return getString2("CONFIG_evaluation_banner_picture_url");
    }

    public static boolean googleAnalyticsAnonymizeIp() {
        return Settings2.getBoolean2("CONFIG_google_analytics_anonymize_ip", false);
    }

    public static int multiEventTileSectionHeaderTitleShadowOffset() {
        // The shadow offset and shadow radius are read through ThemeManager.getIntegerOrDefault,
        // not Settings2, so they come from the theme configuration source, with a fallback of 0.
        return ThemeManager.getIntegerOrDefault("CONFIG_multi_event_tile_section_header_title_shadow_offset", 0);
    }

    public static boolean scheduleShowFilterIcon() {
        return Settings2.getBoolean2("CONFIG_schedule_show_filter_icon", true);
    }

    public static boolean showPasswordInputText() {
        return getBoolean2("CONFIG_show_password_input_text", false);
    }

    public static boolean aboutDisplaySendFeedback() {
        return Settings2.getBoolean2("CONFIG_about_display_send_feedback", true);
    }

    public static String scheduleSortOrder(String _default) {
        // The fallback comes from the caller, so each screen supplies its own sort order when the
        // key is unset.
        return getStringOrDefault("CONFIG_schedule_sort_order", _default);
    }

    public static boolean categoryColorInScheduleAllowLeftJoin() {
        return getBoolean2("CONFIG_category_color_in_schedule_allow_left_join", false);
    }

    public static boolean eventDetailsScheduleEventShowTimeOnly() {
        return getBoolean2("CONFIG_event_details_schedule_event_show_time_only", false);
    }

    public static boolean hasSideMenuAd() {
        return getBoolean2("CONFIG_has_side_menu_ad", false);
    }

    public static int multiEventTileSectionHeaderTitleShadowRadius() {
        return ThemeManager.getIntegerOrDefault("CONFIG_multi_event_tile_section_header_title_shadow_radius", 0);
    }

    public static boolean scheduleFilterTimeEnableVibration() {
        return Settings2.getBoolean2("CONFIG_schedule_filter_time_enable_vibration", false);
    }

    public static boolean showPendingFeedbackFavoriteIcon() {
        return Settings2.getBoolean2("CONFIG_show_pending_feedback_favorite_icon", true);
    }

    public static boolean aboutDisplayTellAFriend() {
        return Settings2.getBoolean2("CONFIG_about_display_tell_a_friend", true);
    }

    public static boolean showsThumbnail(String type) {
        // The key is built from the type, with showIndexRowThumbnail() as the fallback. For type
        // "event", the key matches showEventRowThumbnail's key, but the fallback differs: that
        // method falls back to true, while this one falls back to the index thumbnail flag. The
        // same applies to "venue", "attendee", "category" and "meeting", whose own accessors have
        // their own fallbacks; showMeetingRowThumbnail falls back to false. Results for the same
        // type can therefore differ while the key is unset.
        return Settings2.getBoolean2("CONFIG_show_" + type + "_row_thumbnail", showIndexRowThumbnail());
    }

    public static boolean categoryListHideAllCell() {
        return getBoolean2("CONFIG_category_list_hide_all_cell", false);
    }

    public static List<Long> eventFeedbackInjectedFavorites() {
        // The list of IDs is stored as a single comma-separated string, with an empty string as
        // the fallback.
        String favoritablesString = Settings2.getStringOrDefault("CONFIG_event_feedback_injected_favorites", "");

        // A new list is built on each call, so callers get their own mutable copy and can change
        // it without affecting other callers.
        List<Long> favoritables = new ArrayList<>();
        // When the string is empty or null, the split is skipped and an empty list is returned.
        if (!TextUtils.isEmpty(favoritablesString)) {
            // String.split drops trailing empty strings, so "12,40," gives two tokens; empty
            // tokens between commas, as in "12,,40", remain and are filtered below.
            String[] tokens = favoritablesString.split(",");

            for (String token : tokens) {
                // This check skips empty tokens from adjacent commas. A token made only of spaces
                // is not empty, so it is passed on to parseLong.
                if (!TextUtils.isEmpty(token)) {
                    // The null fallback lets a failed parse be told apart from a real number, so a
                    // token that cannot be read is dropped rather than stored as 0.
                    Long id = HashUtils.parseLong(token, (Long) null);
                    // Only strictly positive IDs are kept. For "12,,0,40" the empty token is
                    // skipped, 0 fails this test, and the result is [12, 40].
                    if (id != null && id > 0) {
                        favoritables.add(id);
                    }
                }
            }
        }


        // Order follows the order of the tokens, and duplicates are kept: "5,5" gives [5, 5].
        return favoritables;
    }

    public static boolean hideAnonymousStreamMessagingCheckBox() {
        return getBoolean2("CONFIG_hide_anonymous_stream_messaging_check_box", false);
    }

    public static boolean multiEventTileSectionHeaderTitleUppercase() {
        return getBoolean2("CONFIG_multi_event_tile_section_header_title_uppercase", false);
    }

    public static int scheduleHourDayStart() {
        // The fallback is the integer resource midnight_hour, resolved from the application
        // context on every call.
        return getInt("CONFIG_schedule_hour_day_start", Controller.getAppContext().getResources().getInteger(IntResourceIds.midnight_hour));
    }

    public static boolean showSideMenuPidIcon() {
        return Settings2.getBoolean2("CONFIG_show_side_menu_pid_icon", true);
    }

    public static boolean aboutSectionsShowLeftImage() {
        return Settings2.getBoolean2("CONFIG_about_sections_show_left_image", true);
    }

    public static String changePhotoSources() {
        return getString2("CONFIG_change_photo_sources");
    }

    public static String getEventListSortField() {
        // The fallback is an SQL ORDER BY fragment: sort_order, then name compared
        // case-insensitively, then start time. Whatever is configured is returned unchanged for
        // the caller to place into a query.
        return getStringOrDefault("CONFIG_event_list_order_by", "event.sort_order, event.name COLLATE NOCASE, event.time_start");
    }

    public static boolean hideZeroMinutes() {
        return getBoolean2("CONFIG_hide_zero_minutes", false);
    }

    public static boolean multiEventTileShowIcon() {
        return Settings2.getBoolean2("CONFIG_multi_event_tile_show_icon", true);
    }

    public static boolean scheduleSelectClosestDay() {
        return getBoolean2("CONFIG_schedule_select_closest_day", true);
    }

    public static boolean showSideMenuSearch() {
        return getBoolean2("CONFIG_show_side_menu_search", false);
    }

    public static boolean accessRestrictionUserRolesEnabled() {
        return getBoolean2("CONFIG_access_restriction_user_roles_enabled", false);
    }

    public static boolean conflictFavoriteCheckEnable() {
        return getBoolean2("CONFIG_conflict_favorite_check_enable", false);
    }

    public static boolean eventRegistrationNoRequest() {
        return getBoolean2("CONFIG_event_registration_no_request", false);
    }

    public static boolean ignoreMuteButton() {
        return getBoolean2("CONFIG_ignore_mute_button", false);
    }

    public static boolean multiEventTileShowSubtitle() {
        return Settings2.getBoolean2("CONFIG_multi_event_tile_show_subtitle", true);
    }

    public static boolean scheduleShowAll() {
        return Settings2.getBoolean2("CONFIG_schedule_show_all", false);
    }

    public static boolean showSponsorsUpfront() {
        return Settings2.getBoolean2("CONFIG_show_sponsors_upfront", true);
    }

    public static boolean actionbarShowSearchText() {
        return getBoolean2("CONFIG_actionbar_show_search_text", false);
    }

    public static boolean conflictRegistrationCheckRequiredOnly() {
        return getBoolean2("CONFIG_conflict_registration_check_required_only", true);
    }

    public static boolean eventRegistrationPopupEnabled() {
        return getBoolean2("CONFIG_event_registration_popup_enabled", true);
    }

    public static String importProfileSources() {
        // The fallback "manual" is one unsplit string, even though the key names sources in the
        // plural.
        return getStringOrDefault("CONFIG_import_profile_sources", "manual");
    }

    public static boolean multiEventTileShowTitle() {
        return Settings2.getBoolean2("CONFIG_multi_event_tile_show_title", true);
    }

    public static boolean scrollCalendarShowAllDaysWithPermission() {
        return Settings2.getBoolean2("CONFIG_scroll_calendar_show_all_days_with_permission", true);
    }

    public static boolean venueDetailsShowEventRowThumbnail() {
        // This follows the same chain as indexDetailsShowEventRowThumbnail: the venue-details key,
        // then CONFIG_show_event_row_thumbnail, then true.
        return Settings2.getBoolean2("CONFIG_venue_details_show_event_row_thumbnail", showEventRowThumbnail());
    }

    public static boolean actionbarShowVenueListText() {
        return getBoolean2("CONFIG_actionbar_show_venue_list_text", false);
    }

    public static boolean conflictRegistrationConflictCheckEnable() {
        return Settings2.getBoolean2("CONFIG_conflict_registration_conflict_check_enable", false);
    }

    public static boolean eventRegistrationPopupNegativeEnabled() {
        return getBoolean2("CONFIG_event_registration_popup_negative_enabled", true);
    }

    public static int indexCategoriesLevels() {
        return getInt("CONFIG_index_categories_levels", 1);
    }

    public static int multiEventTileSubtitleAlignment() {
        return Settings2.getInt("CONFIG_multi_event_tile_subtitle_alignment", Gravity.START);
    }

    public static float searchAutomaticExecutionDelay() {
        // The fallback is 1.0F, read as a float; this is the only float accessor in the class.
        return Settings2.getFloat("CONFIG_search_automatic_execution_delay", 1.0F);
    }

    public static boolean showVenueRowThumbnail() {
        return getBoolean2("CONFIG_show_venue_row_thumbnail", true);
    }

    public static boolean actionbarShowVenueMapText() {
        return getBoolean2("CONFIG_actionbar_show_venue_map_text", false);
    }

    public static JSONArray createAccountFields() {
        return getJsonArray("CONFIG_create_account_fields");
    }

    public static boolean eventRegistrationPopupPositiveEnabled() {
        return getBoolean2("CONFIG_event_registration_popup_positive_enabled", true);
    }

    public static boolean indexCategoryCountChildrenDistinct() {
        return getBoolean2("CONFIG_index_category_count_children_distinct", true);
    }

    public static int multiEventTileSubtitleLines() {
        return getInt("CONFIG_multi_event_tile_subtitle_lines", 1);
    }

    public static boolean searchFilterShowWhatson() {
        return getBoolean2("CONFIG_search_filter_show_whatson", false);
    }

    public static boolean signupOpenExternal() {
        return getBoolean2("CONFIG_signup_open_external", true);
    }

    public static boolean actionsEnableLeaderboard() {
        return getBoolean2("CONFIG_actions_enable_leaderboard", true);
    }

    public static int databaseCheckMinDelaySeconds() {
        // The fallback 15 * 60 is 900.
        return getInt("CONFIG_database_check_min_delay_seconds", 15 * 60);
    }

    public static boolean eventRegistrationPopupTitleEnabled() {
        return getBoolean2("CONFIG_event_registration_popup_title_enabled", true);
    }

    public static boolean indexCategoryShowAllInParent() {
        return getBoolean2("CONFIG_index_category_show_all_in_parent", false);
    }

    public static boolean multiEventTileSubtitleUppercase() {
        return getBoolean2("CONFIG_multi_event_tile_subtitle_uppercase", false);
    }

    public static String searchIndexExtraJoin() {
        // The fallback is an empty string; the configured text is returned raw, for callers to
        // attach to the search query. searchIndexExtraWhere below works the same way.
        return getStringOrDefault("CONFIG_search_index_extra_join", "");
    }

    public static boolean skipDownloadDbDialogOnWifi() {
        return getBoolean2("CONFIG_skip_download_db_dialog_on_wifi", false);
    }

    public static boolean actionsEnableRules() {
        return getBoolean2("CONFIG_actions_enable_rules", true);
    }

    public static int dbDownloadPromptInterval() {
        return getInt("CONFIG_db_download_prompt_interval", 30);
    }

    public static boolean eventShowDistance() {
        return getBoolean2("CONFIG_event_show_distance", true);
    }

    public static boolean indexScheduleSectionFallthroughToVenue() {
        return getBoolean2("CONFIG_index_schedule_section_fallthrough_to_venue", false);
    }

    public static int multiEventTileTitleAlignment() {
        return Settings2.getInt("CONFIG_multi_event_tile_title_alignment", Gravity.START);
    }

    public static String searchIndexExtraWhere() {
        return getStringOrDefault("CONFIG_search_index_extra_where", "");
    }

    public static String sponsorsCategoryName() {
        // The fallback category name is the literal "Sponsors"; the match against data is not done
        // here.
        return getStringOrDefault("CONFIG_sponsors_category_name", "Sponsors");
    }

    public static boolean actionsEnabled() {
        return getBoolean2("CONFIG_actions_enabled", true);
    }

    public static String deepMap() {
        return getStringOrDefault("CONFIG_deep_map", "");
    }

    public static String[] excludedIndexDisplayTypesNonLoggedIn() {
        // The value is split on commas like the other list accessors, with no fallback argument.
        return getStringArraySplit("CONFIG_excluded_index_display_types_non_logged_in", ",");
    }

    public static boolean indexShowEventCount() {
        return getBoolean2("CONFIG_index_show_event_count", true);
    }

    public static int multiEventTileTitleLines() {
        return getInt("CONFIG_multi_event_tile_title_lines", 1);
    }

    public static boolean searchLegacyEnabled() {
        return getBoolean2("CONFIG_search_legacy_enabled", true);
    }

    public static boolean startStopTimeDisplay() {
        return getBoolean2("CONFIG_start_stop_time_display", false);
    }

    public static boolean actionsForceLeaderboardEnabled() {
        return getBoolean2("CONFIG_actions_force_leaderboard_enabled", false);
    }

    public static JSONArray deepMapShowTypes() {
        // The default deep-map filter is a JSON array of twelve objects. Each has a numeric type,
        // an optional subtype and a value of 250; the numbers are kept exactly as written.
        String def = "[\n" +
                "  {\n" +
                "    \"type\": 6,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 7,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 9,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 21,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 54,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 88,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 89,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 101,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 102,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 103,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 5,\n" +
                "    \"subtype\": 1,\n" +
                "    \"value\": 250\n" +
                "  },\n" +
                "  {\n" +
                "    \"type\": 9,\n" +
                "    \"subtype\": 1,\n" +
                "    \"value\": 250\n" +
                "  }\n" +
                "]";
        try {
            // Whatever string is configured is parsed as a whole, so a configured array replaces
            // the twelve defaults entirely instead of being merged with them.
            return new JSONArray(getStringOrDefault("CONFIG_deep_map_show_types", def));
        } catch (JSONException e) {
            // Parse failures are logged at WTF level; the method does not rethrow.
            LogUtils.logWtf("CONFIG", "JSON Error", e);
        }
        // A malformed configured value yields an empty array, not the built-in default, so a typo
        // in the config turns off every entry.
        return new JSONArray();
    }

    public static boolean favNotesIndexUseDefaultHeader() {
        return getBoolean2("CONFIG_fav_notes_index_use_default_header", false);
    }

    public static int indoorFootfallTrackSyncDelay() {
        // The fallback 5 * 60 is 300.
        return getInt("CONFIG_indoor_footfall_track_sync_delay", 5 * 60);
    }

    public static boolean multiEventTileTitleUppercase() {
        return getBoolean2("CONFIG_multi_event_tile_title_uppercase", false);
    }

    @Deprecated
    public static int searchMinChar() {
        // This deprecated key falls back to 2, while searchMinimumCharacterLength reads a
        // different key and falls back to 3; the two values are not linked.
        return getInt("CONFIG_search_min_char", 2);
    }

    public static boolean subCategoryListHideAllCell() {
        return getBoolean2("CONFIG_sub_category_list_hide_all_cell", false);
    }

    public static boolean actionsHeaderShowRank() {
        // When the key is unset, the rank header follows actionsEnableLeaderboard(), which itself
        // falls back to true. Both keys are read on every call.
        return getBoolean2("CONFIG_actions_header_show_rank", actionsEnableLeaderboard());
    }

    public static String defaultTimezone() {
        return getString2("CONFIG_default_timezone");
    }

    public static JSONArray favTabs() {
        // The default is three tabs, each with a tab_name, a short type code, an sql_table and
        // style "fav". getJsonArrayWithDefault receives this text, not a parsed array.
        return getJsonArrayWithDefault("CONFIG_fav_tabs", "[" +
                "{\"tab_name\":\"Schedule\",\"type\":\"e\",\"sql_table\":\"event\",\"style\": \"fav\"}, " +
                "{\"tab_name\":\"Speaker\",\"type\":\"et\",\"sql_table\":\"event_type\",\"style\": \"fav\"}, " +
                "{\"tab_name\":\"Venue\",\"type\":\"v\",\"sql_table\":\"venue\",\"style\": \"fav\"}]");
    }

    public static String indoorFootfallTrackUrl() {
        // The fallback is a fixed endpoint literal; the configured value is returned as a string
        // and not validated here.
        return getStringOrDefault("CONFIG_indoor_footfall_track_url", "https://util.appvendor.example/indoor/track");
    }

    public static int multiMessageDelaySeconds() {
        return Settings2.getInt("CONFIG_multi_message_delay_seconds", 5);
    }

    public static int searchMinimumCharacterLength() {
        return Settings2.getInt("CONFIG_search_minimum_character_length", 3);
    }

    public static boolean subCategoryRecordsAmtInCellHide() {
        return getBoolean2("CONFIG_sub_category_records_amt_in_cell_hide", false);
    }

    public static boolean actionsHeaderShowScore() {
        return getBoolean2("CONFIG_actions_header_show_score", true);
    }

    public static int descriptionShowMoreMaxLines() {
        return getInt("CONFIG_description_show_more_max_lines", 4);
    }

    public static int favoriteDegreeMax() {
        return Settings2.getInt("CONFIG_favorite_degree_max", 2);
    }

    public static boolean indoorFootfallTrackingEnabled() {
        return getBoolean2("CONFIG_indoor_footfall_tracking_enabled", false);
    }

    public static boolean multiPickerEnableSearch() {
        return Settings2.getBoolean2("CONFIG_multi_picker_enable_search", true);
    }

    public static String searchResultsLimit() {
        // The limit comes back as the string "30", not an int, so callers can put it into a query
        // directly or must parse it themselves.
        return getStringOrDefault("CONFIG_search_results_limit", "30");
    }

    public static long syncDelay() {
        // 5 * 60L is 300, computed as a long because the L suffix makes the multiplication long
        // arithmetic.
        return getLong("CONFIG_sync_delay", 5 * 60L);
    }

    public static boolean actionsShowPointsOnDetail() {
        return getBoolean2("CONFIG_actions_show_points_on_detail", true);
    }

    public static boolean detailFeedbackShowAtTimeStart() {
        return Settings2.getBoolean2("CONFIG_detail_feedback_show_at_time_start", false);
    }

    public static boolean favoriteDegreeShowPopup() {
        return Settings2.getBoolean2("CONFIG_favorite_degree_show_popup", true);
    }

    public static boolean instagramHideCameraButton() {
        return Settings2.getBoolean2("CONFIG_instagram_hide_camera_button", false);
    }

    public static Class<?> multieventPickerClass() {
        // The fallback class depends on multieventPickerTiled(): true gives MultiEventActivity,
        // false gives MultiEventPickerMain_Activity. AppUtils.getClassFromConfig receives this
        // fallback along with the key, and the tiled flag is read on every call.
        return AppUtils.getClassFromConfig("CONFIG_multievent_picker_class", multieventPickerTiled() ? MultiEventActivity.class : MultiEventPickerMain_Activity.class);
    }

    @Deprecated
    public static boolean searchShowEventCategory() {
        return Settings2.getBoolean2("CONFIG_search_show_event_category", false);
    }

    public static boolean syncLoginUseMergeid() {
        return Settings2.getBoolean2("CONFIG_sync_login_use_mergeid", true);
    }

    public static boolean actionsShowScanButtonInBottomBar() {
        return getBoolean2("CONFIG_actions_show_scan_button_in_bottom_bar", true);
    }

    public static boolean detailsEnableBlurredBg() {
        return Settings2.getBoolean2("CONFIG_details_enable_blurred_bg", false);
    }

    public static boolean favoriteIconNameWithRank() {
        return Settings2.getBoolean2("CONFIG_favorite_icon_name_with_rank", false);
    }

    public static boolean interstitialSkipButtonEnabled() {
        return Settings2.getBoolean2("CONFIG_interstitial_skip_button_enabled", true);
    }

    public static boolean multieventPickerTiled() {
        // This flag also decides the fallback class in multieventPickerClass.
        return Settings2.getBoolean2("CONFIG_multievent_picker_tiled", false);
    }

    @Deprecated
    public static boolean searchShowEventTypeCategory() {
        return Settings2.getBoolean2("CONFIG_search_show_event_type_category", false);
    }

    public static boolean syncShowLogoutInBottombar() {
        return getBoolean2("CONFIG_sync_show_logout_in_bottombar", false);
    }

    public static boolean actionsShowScanButtonOnDetail() {
        return getBoolean2("CONFIG_actions_show_scan_button_on_detail", true);
    }

    public static boolean detailsHeaderPictureZoomIcEnable() {
        return getBoolean2("CONFIG_details_header_picture_zoom_ic_enable", false);
    }

    public static String favoriteSyncEmailSupport() {
        return getString2("CONFIG_favorite_sync_email_support");
    }

    public static boolean introEnableBottomBarNegativeButton() {
        return Settings2.getBoolean2("CONFIG_intro_enable_bottom_bar_negative_button", false);
    }

    public static boolean multiEventUseLegacy() {
        return getBoolean2("CONFIG_multi_event_use_legacy", false);
    }

    public static JSONObject sessionLive() {
        return Settings2.getJsonObject("CONFIG_session_live");
    }

    public static long ticketSyncWindow() {
        // The fallback is 60000L, read as a long.
        return Settings2.getLong("CONFIG_ticket_sync_window", 60000L);
    }

    public static boolean actionsShowScanButtonOnMain() {
        return getBoolean2("CONFIG_actions_show_scan_button_on_main", true);
    }

    public static boolean detailsTransparentActionBarEnabled() {
        // The fallback follows detailsEnableBlurredBg(), which falls back to false. The
        // transparent action bar therefore matches the blurred-background setting unless its own
        // key is set.
        return Settings2.getBoolean2("CONFIG_details_transparent_action_bar_enabled", detailsEnableBlurredBg());
    }

    public static boolean favoriteSyncFavoritableValidationDialog() {
        return Settings2.getBoolean2("CONFIG_favorite_sync_favoritable_validation_dialog", false);
    }

    public static boolean introEnableSkipAll() {
        return Settings2.getBoolean2("CONFIG_intro_enable_skip_all", false);
    }

    public static boolean myProfileShowSettings() {
        return Settings2.getBoolean2("CONFIG_my_profile_show_settings", true);
    }

    public static String sessionLiveMessageDateFormat() {
        // As a SimpleDateFormat pattern, the quoted 'at' is literal text, so this would give
        // something like "March 05 at 2:30 PM".
        return getStringOrDefault("CONFIG_session_live_message_date_format", "MMMM dd 'at' h:mm a");
    }

    public static boolean urbanAirshipNamedUserEnabled() {
        return getBoolean2("CONFIG_urban_airship_named_user_enabled", false);
    }

    public static boolean addFavoriteToFeedback() {
        return Settings2.getBoolean2("CONFIG_add_favorite_to_feedback", false);
    }

    public static boolean deviceTimeDisplayed() {
        // The result is true when CONFIG_show_device_time is true, or when
        // CONFIG_disable_local_time_display is false. With both keys unset, the fallbacks give
        // false || !true, which is false. Because || short-circuits, the second key is not read
        // when the first is true.
        return Settings2.getBoolean2("CONFIG_show_device_time", false) || !Settings2.getBoolean2("CONFIG_disable_local_time_display", true);
    }

    public static String favoriteSyncForgotPassword() {
        return getString2("CONFIG_favorite_sync_forgot_password");
    }

    public static boolean favoriteSyncEnableExternalSync() {
        return Settings2.getBoolean2("CONFIG_favorite_sync_enable_external_sync", true);
    }

    public static boolean myProfileShowSettingsInTopBar() {
        return Settings2.getBoolean2("CONFIG_my_profile_show_settings_in_top_bar", true);
    }

    public static String sessionLiveMessageLocale() {
        return getString2("CONFIG_session_live_message_locale");
    }

    public static boolean urbanAirshipRegisterOriginalSerialTagsEnabled() {
        return getBoolean2("CONFIG_urban_airship_register_original_serial_tags_enabled", true);
    }

    public static String getSearchLimit() {
        // The method name is generic, but the key is CONFIG_add_tags_search_limit. The fallback
        // "30" matches searchResultsLimit, but the two come from separate keys.
        return getStringOrDefault("CONFIG_add_tags_search_limit", "30");
    }

    public static boolean disableNotesStarRating() {
        return Settings2.getBoolean2("CONFIG_disable_notes_star_rating", true);
    }

    public static Class<?> favoriteSyncGetmyeventsClass() {
        // The configured class name goes straight to AppUtils.loadClass with no fallback class,
        // unlike loaderClassname and multieventPickerClass.
        return AppUtils.loadClass(getString2("CONFIG_favorite_sync_getmyevents_class"));
    }

    public static boolean multiDbPicker() {
        // This is read from a compiled boolean resource, not from CONFIG_ settings.
        return Controller.getAppContext().getResources().getBoolean(ConfigResourceIds.CONFIG_multi_db_picker);
    }

    public static String myProfileTile() {
        return getStringOrDefault("CONFIG_my_profile_tile", "");
    }

    public static boolean settingsShowAnalyticsOptin() {
        return Settings2.getBoolean2("CONFIG_settings_show_analytics_optin", false);
    }

    public static boolean urbanAirshipRegisterTopFilterNameTagsEnabled() {
        return getBoolean2("CONFIG_urban_airship_register_top_filter_name_tags_enabled", true);
    }

    public static boolean advertisingPageMatchesEnabled() {
        return Settings2.getBoolean2("CONFIG_advertising_page_matches_enabled", false);
    }

    public static boolean discoverShowCountdownTimer() {
        return getBoolean2("CONFIG_discover_show_countdown_timer", false);
    }

    public static String favoriteSyncNewAccount() {
        return getString2("CONFIG_favorite_sync_new_account");
    }

    public static int listShowMoreThreshold() {
        return Settings2.getInt("CONFIG_list_show_more_threshold", 3);
    }

    public static String networkingTabs() {
        return getStringOrDefault("CONFIG_networking_tabs", "");
    }

    public static boolean settingsShowAnalyticsTrackUserId() {
        return Settings2.getBoolean2("CONFIG_settings_show_analytics_track_user_id", true);
    }

    public static boolean userProfileBlurredBgEnabled() {
        return getBoolean2("CONFIG_user_profile_blurred_bg_enabled", true);
    }

    public static boolean allowInvalidAttendees() {
        return getBoolean2("CONFIG_allow_invalid_attendees", true);
    }

    public static String discoverTilePattern() {
        // The fallback "3,1,1,2" is returned as one string; splitting it and using the numbers is
        // up to callers.
        return getStringOrDefault("CONFIG_discover_tile_pattern", "3,1,1,2");
    }

    public static boolean favoriteSyncOnClick() {
        return getBoolean2("CONFIG_favorite_sync_on_click", true);
    }

    public static Class<?> loaderClassname() {
        // The fallback class, Loader, is passed to AppUtils.getClassFromConfig together with the
        // key name.
        return AppUtils.getClassFromConfig("CONFIG_loader_classname", Loader.class);
    }

    public static String[] nonregisteringRoles() {
        // The roles are split on commas, with no fallback argument.
        return getStringArraySplit("CONFIG_nonregistering_roles", ",");
    }

    public static boolean settingsShowAttendeeOptin() {
        return Settings2.getBoolean2("CONFIG_settings_show_attendee_optin", true);
    }

    public static boolean userProfilePhotoEnabled() {
        return getBoolean2("CONFIG_user_profile_photo_enabled", true);
    }

    public static String alphabeticalListHeaderDataExtKey() {
        return getStringOrDefault("CONFIG_alphabetical_list_header_data_ext_key", "desc");
    }

    public static boolean documentShowNoDoc() {
        return getBoolean2("CONFIG_document_show_no_doc", false);
    }

    public static boolean favoriteViewSyncOnload() {
        return getBoolean2("CONFIG_favorite_view_sync_onload", true);
    }

    public static boolean lockActionLinkPortrait() {
        return Settings2.getBoolean2("CONFIG_lock_action_link_portrait", false);
    }

    public static JSONArray noteTabs() {
        // The default is four tabs, adding Attendee to the favorites set. Unlike favTabs, these
        // entries have no style field.
        return getJsonArrayWithDefault("CONFIG_note_tabs", "[" +
                "{\"tab_name\":\"Schedule\",\"sql_table\":\"event\",\"type\":\"e\"}," +
                "{\"tab_name\":\"Speaker\",\"sql_table\":\"event_type\",\"type\":\"et\"}," +
                "{\"tab_name\":\"Attendee\",\"sql_table\":\"attendee\",\"type\":\"a\"}," +
                "{\"tab_name\":\"Venue\",\"sql_table\":\"venue\",\"type\":\"v\"}]");
    }

    public static boolean settingsShowDirectMessageOptin() {
        return Settings2.getBoolean2("CONFIG_settings_show_direct_message_optin", true);
    }

    public static String venueEventsLimit() {
        // The method name and the key differ: this reads CONFIG_venue_events_query_limit. The
        // fallback is the string "100".
        return getStringOrDefault("CONFIG_venue_events_query_limit", "100");
    }

    public static boolean eventListEnableAlphaHeader(boolean _default) {
        // The fallback comes from the caller, as with eventListEnableScrollAlphaIndexer.
        return Settings2.getBoolean2("CONFIG_event_list_enable_alpha_header", _default);
    }

    public static String unfavoritableOnFavoriteMessage(int code) {
        // The key takes the absolute value of the code, so -409 and 409 share
        // CONFIG_unfavoritable_on_favorite_message_409. Math.abs(Integer.MIN_VALUE) stays
        // negative, which yields a key ending in _-2147483648. Any code without its own key falls
        // back to the error_favorite_unfavoritable resource.
        return getStringOrResource("CONFIG_unfavoritable_on_favorite_message_" + Math.abs(code), StringResourceIds2.error_favorite_unfavoritable);
    }
}
