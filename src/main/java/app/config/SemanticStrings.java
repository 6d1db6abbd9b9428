/*
 * Supplies the app's user-facing texts by asking Settings2 for a configurable value under a fixed
 * or built key, one static method per text, with no fields of its own. Most methods call
 * getString2 with the key and an int resource id from StringResourceIds2 or android.R.string.
 * Others call getStringOrDefault with literal, caller-supplied or computed text, getString with
 * the key alone, or getJsonObject for one structured value. Parameterised methods append type,
 * section or network names to the key, a few fill placeholders with String.replace, and some pass
 * another lookup's result as their default, so that inner lookup runs first.
 */
package app.config;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.Settings2;

import org.json.JSONObject;

/**
 * Only static methods and no state, so callers may use these in any order and from anywhere; apart
 * from the replace-based and chained methods, each returns the Settings2 result unchanged.
 */
public class SemanticStrings {
    /**
     * One of three close-app texts, with closeAppMessage and closeAppNegative; their keys and
     * resource ids all start with SEMANITICS_, and Settings2 receives that literal exactly as
     * written.
     */
    public static String closeAppPositive(){
        return Settings2.getString2(
                "SEMANITICS_close_app_positive",
                StringResourceIds2.SEMANITICS_close_app_positive
        );
    }

    /**
     * Pairs the scan-method prompt key with the game_code_qr_scan_method resource id;
     * getLoginScannerManual uses the matching game_code_manual_method id for the manual choice.
     */
    public static String getScanQrTitle(){
        return Settings2.getString2("SEMANTICS_actions_scan_method_prompt_qr_title", StringResourceIds2.game_code_qr_scan_method);
    }

    /**
     * Title of the multiple-conflict alert; the message and the affirmative and negative button
     * titles of that alert each have their own method and key further down.
     */
    public static String getRegistrationConflictMultipleTitle(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_multiple_alert_title",
                StringResourceIds2.SEMANTICS_registration_conflict_multiple_alert_title
        );
    }

    /**
     * Backed by session_live_stream_anonymous; getStreamModeratorName is the sibling label backed
     * by session_live_stream_message_moderator.
     */
    public static String getStreamAnonymousName(){
        return Settings2.getString2("SEMANTICS_stream_anonymous_name", StringResourceIds2.session_live_stream_anonymous);
    }

    /**
     * Plain text with no placeholder, unlike getEmailShortMessage, which fills {:minLength:} in
     * its template.
     */
    public static String getCreateAccountEmailInvalidMessage(){
        return Settings2.getString2(
                "SEMANTICS_create_account_email_invalid_format_message",
                StringResourceIds2.create_account_email_invalid_format_message
        );
    }

    public static String getGameAddScanMessage(){
        return Settings2.getString2("SEMANTICS_game_add_scan_message", StringResourceIds2.game_add_scan_message);
    }

    /**
     * The fallback id comes from the platform's android.R.string.cancel rather than
     * StringResourceIds2; getRegistrationConflictMultipleNegativeTitle passes the same platform
     * id.
     */
    public static String getRegistrationConflictNegativeTitle(){
        return Settings2.getString2("SEMANTICS_registration_conflict_negative_button_title", android.R.string.cancel);
    }

    public static String getStreamModeratorName(){
        return Settings2.getString2("SEMANTICS_stream_moderator_name", StringResourceIds2.session_live_stream_message_moderator);
    }

    /**
     * Hint for the confirm-password field; the key and resource id share the same
     * field_confirm_password_default_hint_text suffix.
     */
    public static String getCreateAccountConfirmPasswordHint(){
        return Settings2.getString2(
                "SEMANTICS_create_account_field_confirm_password_default_hint_text",
                StringResourceIds2.create_account_field_confirm_password_default_hint_text
        );
    }

    /**
     * The only method returning structured data: the whole JSONObject stored under the key goes to
     * the caller, which reads its fields; no resource fallback argument is passed.
     */
    public static JSONObject getGameIntroInstructions(){
        return Settings2.getJsonObject("SEMANTICS_game_intro_instructions");
    }

    /**
     * Error text for a failed registration removal, with a resource id named like its key.
     */
    public static String getRegistrationConflictRemovalError(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_removal_error",
                StringResourceIds2.SEMANTICS_registration_conflict_removal_error
        );
    }

    /**
     * Login dialog help text backed by the sync_account_help resource id; the support,
     * forgot-password and sign-up texts below use other sync_ ids.
     */
    public static String getLoginAccountHelpText(){
        return Settings2.getString2("SEMANTICS_login_dialog_account_help_text", StringResourceIds2.sync_account_help);
    }

    /**
     * Plain invalid-number text; the length rule has its own template in getNumberShortMessage.
     */
    public static String getCreateAccountNumberInvalidMessage(){
        return Settings2.getString2(
                "SEMANTICS_create_account_number_invalid_message",
                StringResourceIds2.create_account_number_invalid_message
        );
    }

    /**
     * Uses getStringOrDefault with an empty-string default, so no resource id backs this text;
     * getSearchEventHeaderM, getSearchIndexHeaderM and getAttendeeListTitle follow the same
     * pattern.
     */
    public static String getGameRewardShareMessage(){
        return Settings2.getStringOrDefault("SEMANTICS_game_reward_general_share_msg", "");
    }

    /**
     * Key speaks of the cutoff-time start alert while the fallback is the registration_cutoff
     * resource id.
     */
    public static String getRegistrationCutoffAlertMessage(){
        return Settings2.getString2("SEMANTICS_registration_cutoff_time_start_alert_message", StringResourceIds2.registration_cutoff);
    }

    /**
     * Pairs the default-group key with the generic other resource id.
     */
    public static String defaultGroupName(){
        return Settings2.getString2("SEMANTICS_default_group_name", StringResourceIds2.other);
    }

    public static String getLoginSupportText(){
        return Settings2.getString2("SEMANTICS_login_dialog_support_text", StringResourceIds2.sync_email_support);
    }

    /**
     * Fixed mismatch text; getConfirmFieldsMismatchMessage is the variant that inserts the two
     * field titles.
     */
    public static String getCreateAccountPasswordsMismatchMessage(){
        return Settings2.getString2(
                "SEMANTICS_create_account_passwords_mismatch_message",
                StringResourceIds2.create_account_passwords_mismatch_message
        );
    }

    /**
     * Paired with getFavoriteConflictUnfavoriteMessage; the two differ only in the favorite or
     * unfavorite key suffix and matching resource id.
     */
    public static String getFavoriteConflictFavoriteMessage(){
        return Settings2.getString2(
                "SEMANTICS_favorite_conflict_alert_message_favorite",
                StringResourceIds2.SEMANTICS_favorite_conflict_alert_message_favorite
        );
    }

    /**
     * The default is a literal English sentence in code, not a resource id, so the same text is
     * passed as fallback whatever the device language.
     */
    public static String getRegistrationRestrictionMessage(){
        return Settings2.getStringOrDefault(
                "SEMANTICS_registration_restriction_message",
                "Please register for this session via the website."
        );
    }

    /**
     * Forgot-password link text backed by sync_forgot_password.
     */
    public static String getLoginForgotPasswordText(){
        return Settings2.getString2("SEMANTICS_login_dialog_forgot_password_text", StringResourceIds2.sync_forgot_password);
    }

    /**
     * The key literal starts with SEMNATICS_; Settings2 receives it exactly as written, so
     * configuration must use that spelling to supply this text.
     */
    public static String getCreateAccountSubmitTitle(){
        return Settings2.getString2("SEMNATICS_create_account_submit_button_title", StringResourceIds2.create_account_btn);
    }

    public static String getFavoriteConflictUnfavoriteMessage(){
        return Settings2.getString2(
                "SEMANTICS_favorite_conflict_alert_message_unfavorite",
                StringResourceIds2.SEMANTICS_favorite_conflict_alert_message_unfavorite
        );
    }

    /**
     * Backed by the registration_unauthorized resource id.
     */
    public static String getRegistrationUnauthorizedMessage(){
        return Settings2.getString2("SEMANTICS_registration_unauthorized_message", StringResourceIds2.registration_unauthorized);
    }

    public static String getLoginSignUpText(){
        return Settings2.getString2("SEMANTICS_login_dialog_sign_up_text", StringResourceIds2.sync_new_user_sign_up);
    }

    /**
     * Title of the attendee image upload alert, backed by change_photo_dialog_title.
     */
    public static String getAttendeeUploadImageTitle(){
        return Settings2.getString2(
                "SEMANTICS_detail_attendee_alert_upload_image_alert_title",
                StringResourceIds2.change_photo_dialog_title
        );
    }

    /**
     * Backed by the export_notes resource id.
     */
    public static String notesEditExportButtonTitle(){
        return Settings2.getString2("SEMANTICS_notes_edit_export_button_title", StringResourceIds2.export_notes);
    }

    /**
     * Four search-empty subtitles (attendee, event, event type, venue) each read their own key but
     * pass the same search_empty_subtitle resource id as fallback.
     */
    public static String getSearchEmptyAttendeeSubtitle(){
        return Settings2.getString2("SEMANTICS_search_empty_attendee_subtitle", StringResourceIds2.search_empty_subtitle);
    }

    /**
     * Backed by title_list_favorites_attendee, named like its key.
     */
    public static String getFavoritesAttendeeTitle(){
        return Settings2.getString2("SEMANTICS_title_list_favorites_attendee", StringResourceIds2.title_list_favorites_attendee);
    }

    /**
     * Section header on the event detail screen, backed by the categories resource id.
     */
    public static String getEventHeaderCategories(){
        return Settings2.getString2("SEMANTICS_detail_event_header_categories", StringResourceIds2.categories);
    }

    /**
     * Register-side message of the conflict alert; getRegistrationConflictUnregisterMessage is the
     * unregister counterpart.
     */
    public static String getRegistrationConflictRegisterMessage(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_alert_message_register",
                StringResourceIds2.SEMANTICS_registration_conflict_alert_message_register
        );
    }

    /**
     * The four search-empty titles likewise share the single search_empty_title resource id while
     * keeping separate keys.
     */
    public static String getSearchEmptyAttendeeTitle(){
        return Settings2.getString2("SEMANTICS_search_empty_attendee_title", StringResourceIds2.search_empty_title);
    }

    public static String getFeedbackTitle(){
        return Settings2.getString2("SEMANTICS_title_list_feedback", StringResourceIds2.title_list_feedback);
    }

    /**
     * Paired with getEventReminderEdit; the add_reminder and edit_reminder ids back the two
     * states.
     */
    public static String getEventReminderAdd(){
        return Settings2.getString2("SEMANTICS_detail_event_reminder_add", StringResourceIds2.add_reminder);
    }

    public static String getRegistrationConflictUnregisterMessage(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_alert_message_unregister",
                StringResourceIds2.SEMANTICS_registration_conflict_alert_message_unregister
        );
    }

    public static String getSearchEmptyEventSubtitle(){
        return Settings2.getString2("SEMANTICS_search_empty_event_subtitle", StringResourceIds2.search_empty_subtitle);
    }

    /**
     * SEMANITICS_-prefixed key with the error_upgrade_app resource id as fallback.
     */
    public static String upgradeApp(){
        return Settings2.getString2("SEMANITICS_upgrade_app", StringResourceIds2.error_upgrade_app);
    }

    public static String getEventReminderEdit(){
        return Settings2.getString2("SEMANTICS_detail_event_reminder_edit", StringResourceIds2.edit_reminder);
    }

    /**
     * Key and resource id are named differently (a registration_in_progress alert key against a
     * registration_pending id); both are passed unchanged.
     */
    public static String getRegistrationInProgressMessage(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_registration_in_progress_alert_message",
                StringResourceIds2.SEMANTICS_registration_pending_message
        );
    }

    public static String getSearchEmptyEventTitle(){
        return Settings2.getString2("SEMANTICS_search_empty_event_title", StringResourceIds2.search_empty_title);
    }

    /**
     * Fallback venue name backed by the VenueTBA resource id.
     */
    public static String getVenueNameFallback(){
        return Settings2.getString2("SEMANTICS_venue_name_fallback", StringResourceIds2.VenueTBA);
    }

    /**
     * Calls getString with no fallback argument, so the result is entirely what Settings2 returns
     * for this key; the other getString-only methods here behave the same way.
     */
    public static String getEventShareWebsiteLink(){
        return Settings2.getString("SEMANTICS_detail_event_share_website_link");
    }

    /**
     * Placeholder for the tag selection search field, backed by hint_search_tags.
     */
    public static String getTagSearchPlaceholder(){
        return Settings2.getString2("SEMANTICS_tag_selection_search_placeholder_text", StringResourceIds2.hint_search_tags);
    }

    public static String getSearchEmptyEventTypeSubtitle(){
        return Settings2.getString2("SEMANTICS_search_empty_event_type_subtitle", StringResourceIds2.search_empty_subtitle);
    }

    /**
     * Literal English fallback in code rather than a resource id.
     */
    public static String getVotingAlreadyVotedText(){
        return Settings2.getStringOrDefault(
                "SEMANTICS_voting_already_voted",
                "You already voted in this category, please unselect your vote before."
        );
    }

    /**
     * Literal default "Sponsors" rather than a resource id.
     */
    public static String getEventTypeSponsorHeader(){
        return Settings2.getStringOrDefault("SEMANTICS_detail_event_type_header_sponsor", "Sponsors");
    }

    /**
     * Intro next button paired with the no_thanks resource id; getButtonIntroNext reads a
     * different key with no fallback at all.
     */
    public static String getIntroNextButton(){
        return Settings2.getString2("SEMANTICS_intro_button_next", StringResourceIds2.no_thanks);
    }

    public static String getSearchEmptyEventTypeTitle(){
        return Settings2.getString2("SEMANTICS_search_empty_event_type_title", StringResourceIds2.search_empty_title);
    }

    /**
     * Email subject read through getString with no fallback.
     */
    public static String getShareNoteEmailSubject(){
        return Settings2.getString("SEMANTICS_detail_share_note_email_subject");
    }

    /**
     * Backed by location_unavailable_check_connection, named like its key.
     */
    public static String locationUnavailableCheckConnection(){
        return Settings2.getString2(
                "SEMANTICS_location_unavailable_check_connection",
                StringResourceIds2.location_unavailable_check_connection
        );
    }

    public static String getSearchEmptyVenueSubtitle(){
        return Settings2.getString2("SEMANTICS_search_empty_venue_subtitle", StringResourceIds2.search_empty_subtitle);
    }

    /**
     * Backed by the Directions resource id.
     */
    public static String venueActionGetDirections(){
        return Settings2.getString2("SEMANTICS_detail_venue_action_get_directions", StringResourceIds2.Directions);
    }

    /**
     * Shown when login fails; the fallback is login_password_error_message, while
     * getLoginErrorGenericMessage covers the generic case.
     */
    public static String getLoginFailureDialogMessage(){
        return Settings2.getString2("SEMANTICS_login_dialog_failure_dialog_message", StringResourceIds2.login_password_error_message);
    }

    public static String getSearchEmptyVenueTitle(){
        return Settings2.getString2("SEMANTICS_search_empty_venue_title", StringResourceIds2.search_empty_title);
    }

    /**
     * Empty-state text for a friend's schedule with a resource id named like its key.
     */
    public static String getFriendScheduleEmptyMessage(){
        return Settings2.getString2(
                "SEMANTICS_details_friend_schedule_empty_message",
                StringResourceIds2.SEMANTICS_details_friend_schedule_empty_message
        );
    }

    public static String getLoginErrorGenericMessage(){
        return Settings2.getString2("SEMANTICS_login_error_generic_message", StringResourceIds2.login_failed_generic_msg);
    }

    /**
     * Empty-string default, as in getSearchIndexHeaderM; getSearchVenueHeaderM instead calls
     * getString with no default.
     */
    public static String getSearchEventHeaderM(){
        return Settings2.getStringOrDefault("SEMANTICS_search_event_header_M", "");
    }

    /**
     * Part of the network download dialog family with its title, positive and negative texts; all
     * four keys and ids use the SEMANITICS_ prefix as written.
     */
    public static String getNetworkDownloadMessage(){
        return Settings2.getString2(
                "SEMANITICS_dialog_network_download_message",
                StringResourceIds2.SEMANITICS_dialog_network_download_message
        );
    }

    /**
     * Mandatory-field errors for login: this one uses attendee_signin_mandatory_password,
     * getLoginMandatoryUsernameError its username counterpart.
     */
    public static String getLoginMandatoryPasswordError(){
        return Settings2.getString2("SEMANTICS_login_error_mandatory_password", StringResourceIds2.attendee_signin_mandatory_password);
    }

    public static String getSearchIndexHeaderM(){
        return Settings2.getStringOrDefault("SEMANTICS_search_index_header_M", "");
    }

    public static String getNetworkDownloadNegative(){
        return Settings2.getString2(
                "SEMANITICS_dialog_network_download_negative",
                StringResourceIds2.SEMANITICS_dialog_network_download_negative
        );
    }

    public static String getLoginMandatoryUsernameError(){
        return Settings2.getString2("SEMANTICS_login_error_mandatory_username", StringResourceIds2.attendee_signin_mandatory_username);
    }

    /**
     * Generic search placeholder backed by search_hint.
     */
    public static String getSearchPlaceholder(){
        return Settings2.getString2("SEMANTICS_search_placeholder", StringResourceIds2.search_hint);
    }

    public static String getNetworkDownloadPositive(){
        return Settings2.getString2(
                "SEMANITICS_dialog_network_download_positive",
                StringResourceIds2.SEMANITICS_dialog_network_download_positive
        );
    }

    /**
     * Field hints for login: password and username keys map to attendee_auth_password and
     * attendee_auth_username.
     */
    public static String getLoginPasswordHint(){
        return Settings2.getString2("SEMANTICS_login_hint_password", StringResourceIds2.attendee_auth_password);
    }

    /**
     * Unlike the event and index M headers, which default to an empty string, this one is a plain
     * getString lookup.
     */
    public static String getSearchVenueHeaderM(){
        return Settings2.getString("SEMANTICS_search_venue_header_M");
    }

    public static String getNetworkDownloadTitle(){
        return Settings2.getString2(
                "SEMANITICS_dialog_network_download_title",
                StringResourceIds2.SEMANITICS_dialog_network_download_title
        );
    }

    public static String getLoginUsernameHint(){
        return Settings2.getString2("SEMANTICS_login_hint_username", StringResourceIds2.attendee_auth_username);
    }

    /**
     * SEMANITICS_-prefixed add-tag button; getSectionAddTagDescription uses the same prefix for
     * its description.
     */
    public static String getSectionAddTagButton(){
        return Settings2.getString2("SEMANITICS_section_add_tag_button", StringResourceIds2.section_add_tag_button);
    }

    /**
     * Read and write calendar permission texts have separate keys and ids, so each request can be
     * worded on its own.
     */
    public static String getReadCalendarRequest(){
        return Settings2.getString2("SEMANTICS_dialog_read_calendar_request", StringResourceIds2.dialog_read_calendar_request);
    }

    /**
     * The subtitle maps to empty_view_login_subtitle and getLoginInfoInstructions to
     * empty_view_login_title.
     */
    public static String getLoginSubtitleInfo(){
        return Settings2.getString2("SEMANTICS_login_subtitle_info_instructions", StringResourceIds2.empty_view_login_subtitle);
    }

    public static String getSectionAddTagDescription(){
        return Settings2.getString2("SEMANITICS_section_add_tag_description", StringResourceIds2.section_add_tag_description);
    }

    public static String getWriteCalendarRequest(){
        return Settings2.getString2("SEMANTICS_dialog_write_calendar_request", StringResourceIds2.dialog_write_calendar_request);
    }

    public static String getLoginInfoInstructions(){
        return Settings2.getString2("SEMANTICS_login_info_instructions", StringResourceIds2.empty_view_login_title);
    }

    /**
     * Backed by section_edit_tags, named like its key.
     */
    public static String getSectionEditTags(){
        return Settings2.getString2("SEMANTICS_section_edit_tags", StringResourceIds2.section_edit_tags);
    }

    public static String getEditButton(){
        return Settings2.getString2("SEMANTICS_edit_button", StringResourceIds2.edit);
    }

    /**
     * Literal default "Scanner"; the manual-entry counterpart getLoginScannerManual uses a
     * resource id instead.
     */
    public static String getLoginScannerMethod(){
        return Settings2.getStringOrDefault("SEMANTICS_login_method_scanner", "Scanner");
    }

    /**
     * Login prompt title shown on the live polls screen, backed by list_polls_login.
     */
    public static String getSessionLivePollsLoginTitle(){
        return Settings2.getString2("SEMANTICS_session_live_polls_login_title", StringResourceIds2.list_polls_login);
    }

    public static String getEditProfileDialogTitle(){
        return Settings2.getString2("SEMANTICS_edit_profile_dialog_title", StringResourceIds2.edit_profile_dialog_title);
    }

    /**
     * Subtitle of the login prompt, backed by dialog_msg_features.
     */
    public static String getLoginPromptSubtitle(){
        return Settings2.getString2("SEMANTICS_login_prompt_subtitle", StringResourceIds2.dialog_msg_features);
    }

    public static String getSessionLiveStreamPost(){
        return Settings2.getString2("SEMANTICS_session_live_stream_composer_post", StringResourceIds2.session_live_stream_composer_post);
    }

    public static String getEmptyViewNoResultsTitle(){
        return Settings2.getString2("SEMANTICS_empty_view_no_results_title", StringResourceIds2.empty_view_no_results_title);
    }

    /**
     * Login prompt title backed by dialog_fav_login_msg, distinct from getLoginTitle's
     * login_to_your_account id.
     */
    public static String getLoginPromptTitle(){
        return Settings2.getString2("SEMANTICS_login_prompt_title", StringResourceIds2.dialog_fav_login_msg);
    }

    public static String getSessionLiveStreamLoginTitle(){
        return Settings2.getString2("SEMANTICS_session_live_stream_login_title", StringResourceIds2.list_messages_login);
    }

    /**
     * Export email section titles use getString only; getExportEmailSectionsTitle is the non-notes
     * counterpart.
     */
    public static String getExportEmailNotesSectionsTitle(){
        return Settings2.getString("SEMANTICS_export_email_sections_notes_title");
    }

    /**
     * login_to_your_account is also the fallback id of getMyProfileLoginTitle.
     */
    public static String getLoginTitle(){
        return Settings2.getString2("SEMANTICS_login_title", StringResourceIds2.login_to_your_account);
    }

    /**
     * Title shown before the live stream opens, backed by
     * session_live_stream_not_opened_yet_title.
     */
    public static String getSessionLiveStreamNotOpenedTitle(){
        return Settings2.getString2(
                "SEMANTICS_session_live_stream_not_opened_yet_title",
                StringResourceIds2.session_live_stream_not_opened_yet_title
        );
    }

    public static String getExportEmailSectionsTitle(){
        return Settings2.getString("SEMANTICS_export_email_sections_title");
    }

    /**
     * Backed by logout_switch_events, named like its key.
     */
    public static String getLogoutSwitchEvents(){
        return Settings2.getString2("SEMANTICS_logout_switch_events", StringResourceIds2.logout_switch_events);
    }

    public static String getSessionLiveStreamPermission(){
        return Settings2.getString2("SEMANTICS_session_live_stream_permission", StringResourceIds2.session_live_stream_permission);
    }

    // Looks up "SEMANTICS_" + key, falling back to the given string resource
    public static String getKeyedText(String key, int defaultResId){
        // The caller passes the key without the prefix: key "foo_bar" reads "SEMANTICS_foo_bar",
        // while a key already carrying the prefix would read "SEMANTICS_SEMANTICS_foo_bar". A null
        // key is concatenated as "null", giving "SEMANTICS_null".
        return Settings2.getString2("SEMANTICS_" + key, defaultResId);
    }

    public static String getFacebookPermissionDeniedMessage(){
        return Settings2.getString2(
                "SEMANTICS_facebook_permission_public_profile_denied",
                StringResourceIds2.facebook_permission_public_profile_denied
        );
    }

    /**
     * Map overlay progress texts: download maps to map_overlay_downloading and getMapInstallText
     * to map_overlay_initialising.
     */
    public static String getMapDownloadText(){
        return Settings2.getString2("SEMANTICS_map_download_text", StringResourceIds2.map_overlay_downloading);
    }

    /**
     * Analytics opt-in title; getSettingsUserTrackingOptInTitle is the separate user-tracking
     * toggle text.
     */
    public static String getSettingsAnalyticsOptInTitle(){
        return Settings2.getString2("SEMANTICS_settings_analytics_optin_title", StringResourceIds2.settings_analytics_optin_title);
    }

    /**
     * Lowercases the section with the JVM default locale: section "Speakers" reads
     * "SEMANTICS_detail_event_speakers_title". A null section throws NullPointerException from
     * toLowerCase before Settings2 is reached; no fallback is passed.
     */
    public static String getEventTitle(String section){
        return Settings2.getString("SEMANTICS_detail_event_" + section.toLowerCase() + "_title");
    }

    /**
     * Favorite alert message; getFavoriteAlertTitle supplies its title from the generic warning
     * id.
     */
    public static String getFavoriteAlertMessage(){
        return Settings2.getString2("SEMANTICS_favorite_alert_message", StringResourceIds2.warning_favorite_alert_message);
    }

    public static String getMapInstallText(){
        return Settings2.getString2("SEMANTICS_map_install_text", StringResourceIds2.map_overlay_initialising);
    }

    public static String getSettingsUserTrackingOptInTitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_analytics_user_tracking_optin_title",
                StringResourceIds2.settings_analytics_user_tracking_optin_title
        );
    }

    /**
     * Disabled action links text; getActionLinksDisabledTitle is its title.
     */
    public static String getActionLinksDisabledMessage(){
        return Settings2.getString2("SEMANTICS_action_links_disabled_message", StringResourceIds2.action_links_disabled_message);
    }

    public static String getFavoriteAlertTitle(){
        return Settings2.getString2("SEMANTICS_favorite_alert_title", StringResourceIds2.warning);
    }

    /**
     * Backed by map_overlay_unavailable_toast, named like its key.
     */
    public static String getMapOverlayUnavailableToast(){
        return Settings2.getString2("SEMANTICS_map_overlay_unavailable_toast", StringResourceIds2.map_overlay_unavailable_toast);
    }

    /**
     * Attendee opt-in, its subtitle and getSettingsAttendeeOptOut each use their own key and
     * resource id; the same trio recurs for direct messages and email.
     */
    public static String getSettingsAttendeeOptIn(){
        return Settings2.getString2("SEMANTICS_settings_attendee_optin", StringResourceIds2.settings_attendee_list_opt_in);
    }

    public static String getActionLinksDisabledTitle(){
        return Settings2.getString2("SEMANTICS_action_links_disabled_title", StringResourceIds2.action_links_disabled_title);
    }

    /**
     * The key speaks of favorite_degree_tier while the literal default is "Tier".
     */
    public static String headerLabel(){
        return Settings2.getStringOrDefault("SEMANTICS_favorite_degree_tier", "Tier");
    }

    /**
     * The default is computed first: mapRegionButtonNameMultipleMaps() runs its own getString
     * lookup on every call, even when the region-select key has a value, and its result is passed
     * as the fallback.
     */
    public static String getMapRegionSelectButtonTitle(){
        return Settings2.getStringOrDefault("SEMANTICS_map_region_select_button_title", mapRegionButtonNameMultipleMaps());
    }

    public static String getSettingsAttendeeOptInSubtitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_attendee_optin_subtitle",
                StringResourceIds2.settings_attendee_list_opt_in_subtitle
        );
    }

    /**
     * type is inserted as given, not lowercased: type "event" reads
     * "SEMANTICS_detail_event_action_google_play". A null type becomes "null" in the key rather
     * than raising an exception.
     */
    public static String getDetailGooglePlayAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_google_play", StringResourceIds2.eventdetail_action_google_play);
    }

    /**
     * Backed by error_favorite_unfavoritable.
     */
    public static String syncFavoritableAlertMessage(){
        return Settings2.getString2("SEMANTICS_sync_favoritable_alert_message", StringResourceIds2.error_favorite_unfavoritable);
    }

    /**
     * Also the computed default of getMapRegionSelectButtonTitle, so changing this key's value
     * changes that method's fallback too.
     */
    public static String mapRegionButtonNameMultipleMaps(){
        return Settings2.getString("SEMANTICS_mapregion_button_name_multiple_maps");
    }

    public static String getSettingsAttendeeOptOut(){
        return Settings2.getString2("SEMANTICS_settings_attendee_optout", StringResourceIds2.settings_attendee_list_opt_out);
    }

    /**
     * Same detail-action key pattern with suffix _action_play_music and the Listen resource id.
     */
    public static String getDetailPlayMusicAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_play_music", StringResourceIds2.Listen);
    }

    /**
     * Two-level chain: noFavoritesSubtitle() runs first and looks up
     * SEMANTICS_no_favorites_subtitle with its own resource id; that result becomes the default
     * for SEMANTICS_favorites_empty_subtitle.
     */
    public static String getFavoritesEmptySubtitle(){
        return Settings2.getStringOrDefault("SEMANTICS_favorites_empty_subtitle", noFavoritesSubtitle());
    }

    /**
     * Backed by the maps resource id.
     */
    public static String getMapsFloorplansList(){
        return Settings2.getString2("SEMANTICS_maps_floorplans_list", StringResourceIds2.maps);
    }

    public static String getSettingsAttendeeSectionSubtitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_attendee_section_subtitle",
                StringResourceIds2.settings_attendee_section_subtitle
        );
    }

    /**
     * Same detail-action pattern with suffix _action_view_facebook and visit_facebook_page as
     * fallback.
     */
    public static String getDetailViewFacebookAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_view_facebook", StringResourceIds2.visit_facebook_page);
    }

    /**
     * Same chain as getFavoritesEmptySubtitle, using noFavoritesTitle() and its
     * SEMANTICS_no_favorites_title key as the default source.
     */
    public static String getFavoritesEmptyTitle(){
        return Settings2.getStringOrDefault("SEMANTICS_favorites_empty_title", noFavoritesTitle());
    }

    public static String getMediaPlayerError(){
        return Settings2.getString2("SEMANTICS_media_player_error", StringResourceIds2.media_player_error);
    }

    public static String getSettingsAttendeeSectionTitle2(){
        return Settings2.getString2("SEMANTICS_settings_attendee_section_title", StringResourceIds2.settings_attendee_section_title);
    }

    /**
     * Same detail-action pattern with suffix _action_view_linkedin and visit_linkedin as fallback.
     */
    public static String getDetailViewLinkedInAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_view_linkedin", StringResourceIds2.visit_linkedin);
    }

    public static String getFavoritesLoginSubtitle(){
        return Settings2.getString2("SEMANTICS_favorites_login_subtitle", StringResourceIds2.favorites_login_subtitle);
    }

    /**
     * Shares the generic all resource id with getCategoryAllCellText.
     */
    public static String getMultiEventAllHeader(){
        return Settings2.getString2("SEMANTICS_multi_event_all_header", StringResourceIds2.all);
    }

    public static String getSettingsBeacons(){
        return Settings2.getString2("SEMANTICS_settings_beacons", StringResourceIds2.settings_beacons);
    }

    /**
     * Same detail-action pattern with suffix _action_view_twitter and visit_twitter as fallback.
     */
    public static String getDetailViewTwitterAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_view_twitter", StringResourceIds2.visit_twitter);
    }

    public static String getFavoritesLoginTitle(){
        return Settings2.getString2("SEMANTICS_favorites_login_title", StringResourceIds2.favorites_login_title);
    }

    /**
     * Backed by multievent_catalog_header_featured.
     */
    public static String getMultiEventFeaturedHeader(){
        return Settings2.getString2("SEMANTICS_multi_event_featured_header", StringResourceIds2.multievent_catalog_header_featured);
    }

    public static String getSettingsBeaconsSubtitle(){
        return Settings2.getString2("SEMANTICS_settings_beacons_subtitle", StringResourceIds2.settings_beacons_subtitle);
    }

    /**
     * Same detail-action pattern with suffix _action_visit_website and visit_website as fallback.
     */
    public static String getDetailVisitWebsiteAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_visit_website", StringResourceIds2.visit_website);
    }

    /**
     * Backed by tba_section, named like its key.
     */
    public static String getFavoritesTbaSection(){
        return Settings2.getString2("SEMANTICS_favorites_tba_section", StringResourceIds2.tba_section);
    }

    public static String getMyProfileLoggedInTitle(){
        return Settings2.getString2("SEMANTICS_my_profile_logged_in_title", StringResourceIds2.attendee_my_profile);
    }

    /**
     * Direct-message opt-in, subtitle and getSettingsDirectMessageOptOut form the same trio as the
     * attendee settings.
     */
    public static String getSettingsDirectMessageOptIn(){
        return Settings2.getString2("SEMANTICS_settings_direct_message_optin", StringResourceIds2.settings_direct_message_opt_in);
    }

    /**
     * Same detail-action pattern with suffix _action_watch_video and Play_Video as fallback.
     */
    public static String getDetailWatchVideoAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_watch_video", StringResourceIds2.Play_Video);
    }

    /**
     * Feedback cell buttons fall back to the generic no and yes ids; getFeedbackYesButton is the
     * counterpart.
     */
    public static String getFeedbackNoButton(){
        return Settings2.getString2("SEMANTICS_feedback_cell_no_button", StringResourceIds2.no);
    }

    /**
     * Backed by login_to_your_account_subtitle.
     */
    public static String getMyProfileLoginSubtitle(){
        return Settings2.getString2("SEMANTICS_my_profile_login_subtitle", StringResourceIds2.login_to_your_account_subtitle);
    }

    public static String getSettingsDirectMessageOptInSubtitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_direct_message_optin_subtitle",
                StringResourceIds2.settings_direct_message_opt_in_subtitle
        );
    }

    /**
     * Toggle label backed by around_me_venue_toggle.
     */
    public static String getAroundMeToggle(){
        return Settings2.getString2("SEMANTICS_around_me_toggle", StringResourceIds2.around_me_venue_toggle);
    }

    public static String getFeedbackYesButton(){
        return Settings2.getString2("SEMANTICS_feedback_cell_yes_button", StringResourceIds2.yes);
    }

    public static String getMyProfileLoginTitle(){
        return Settings2.getString2("SEMANTICS_my_profile_login_title", StringResourceIds2.login_to_your_account);
    }

    public static String getSettingsDirectMessageOptOut(){
        return Settings2.getString2("SEMANTICS_settings_direct_message_optout", StringResourceIds2.settings_direct_message_opt_out);
    }

    /**
     * Backed by attendee_profile_select_categories_message.
     */
    public static String attendeeCategorySelectionMessage(){
        return Settings2.getString2(
                "SEMANTICS_attendee_category_selection_message",
                StringResourceIds2.attendee_profile_select_categories_message
        );
    }

    /**
     * Rating labels map degree_label_high to feedback_rating_scale_5, degree_label_medium to
     * feedback_rating_scale_3 and degree_label_low to feedback_rating_scale_1.
     */
    public static String ratingScaleMaxLabel(){
        return Settings2.getString2("SEMANTICS_feedback_degree_label_high", StringResourceIds2.feedback_rating_scale_5);
    }

    public static String getMyProfileRolesTileTitle(){
        return Settings2.getString2("SEMANTICS_my_profile_roles_tile_title", StringResourceIds2.my_profile_roles_tile_title);
    }

    /**
     * Email opt-in, subtitle and getSettingsEmailOptOut form the third opt-in/out trio.
     */
    public static String getSettingsEmailOptIn(){
        return Settings2.getString2("SEMANTICS_settings_email_optin", StringResourceIds2.settings_email_opt_in);
    }

    /**
     * Fallback resource id carries the same SEMANTICS_-prefixed name as the key.
     */
    public static String getAttendeeDeepLinkTitle(){
        return Settings2.getString2("SEMANTICS_attendee_deep_link_title", StringResourceIds2.SEMANTICS_attendee_deep_link_title);
    }

    public static String ratingScaleMinLabel(){
        return Settings2.getString2("SEMANTICS_feedback_degree_label_low", StringResourceIds2.feedback_rating_scale_1);
    }

    public static String getMyProfileViewWebProfile(){
        return Settings2.getString2("SEMANTICS_my_profile_view_webprofile", StringResourceIds2.attendee_my_profile_view_profile);
    }

    public static String getSettingsEmailOptInSubtitle(){
        return Settings2.getString2("SEMANTICS_settings_email_optin_subtitle", StringResourceIds2.settings_email_opt_in_subtitle);
    }

    public static String getAttendeeDirectMessageEmpty(){
        return Settings2.getString2("SEMANTICS_attendee_direct_message_empty", StringResourceIds2.attendee_direct_message_empty);
    }

    public static String ratingScaleMidLabel(){
        return Settings2.getString2("SEMANTICS_feedback_degree_label_medium", StringResourceIds2.feedback_rating_scale_3);
    }

    @Deprecated
    public static String noFavoritesSubtitle(){
        return Settings2.getString2("SEMANTICS_no_favorites_subtitle", StringResourceIds2.no_favorites_subtitle);
    }

    public static String getSettingsEmailOptOut(){
        return Settings2.getString2("SEMANTICS_settings_email_optout", StringResourceIds2.settings_email_opt_out);
    }

    /**
     * Empty-string default; no resource id backs this title.
     */
    public static String getAttendeeListTitle(){
        return Settings2.getStringOrDefault("SEMANTICS_attendee_list_attendees_title", "");
    }

    /**
     * Shown when a required feedback answer is missing, backed by feedback_answer_missing.
     */
    public static String getFeedbackRequiredAlertMessage(){
        return Settings2.getString2("SEMANTICS_feedback_required_alert_message", StringResourceIds2.feedback_answer_missing);
    }

    @Deprecated
    public static String noFavoritesTitle(){
        return Settings2.getString2("SEMANTICS_no_favorites_title", StringResourceIds2.no_favorites_title);
    }

    /**
     * Notification section subtitle; getSettingsNotificationSectionTitle is its title.
     */
    public static String getSettingsNotificationSectionSubtitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_notification_section_subtitle",
                StringResourceIds2.settings_notification_section_subtitle
        );
    }

    public static String getAttendeeListNoBadge(){
        return Settings2.getString2("SEMANTICS_attendee_list_no_badge", StringResourceIds2.attendee_list_no_badge);
    }

    public static String getFeedbackRequiredLegend(){
        return Settings2.getString2("SEMANTICS_feedback_required_legend", StringResourceIds2.feedback_required_legend);
    }

    /**
     * no_permission_attendee_list is also the fallback id of getAttendeesPermissionSubtitle, under
     * a different key.
     */
    public static String getNoPermissionAttendeeList(){
        return Settings2.getString2("SEMANTICS_no_permission_attendee_list", StringResourceIds2.no_permission_attendee_list);
    }

    public static String getSettingsNotificationSectionTitle(){
        return Settings2.getString2(
                "SEMANTICS_settings_notification_section_title",
                StringResourceIds2.settings_notification_section_title
        );
    }

    public static String getAttendeeLoginButtonTitle(){
        return Settings2.getString2("SEMANTICS_attendee_login_button_title", StringResourceIds2.attendee_list_login);
    }

    /**
     * Backed by feedback_submit_successful; getFeedbackFavsSyncError falls back to
     * feedback_submit_failed.
     */
    public static String getFeedbackSubmitSuccessBody(){
        return Settings2.getString2("SEMANTICS_feedback_submit_success_body", StringResourceIds2.feedback_submit_successful);
    }

    public static String getOptedOutAttendeeName(){
        return Settings2.getString2("SEMANTICS_opted_out_attendee_name", StringResourceIds2.SEMANTICS_opted_out_attendee_name);
    }

    public static String getSettingsAnalyticsSectionTitle(){
        return Settings2.getString2("SEMANTICS_settings_analytics_section_title", StringResourceIds2.settings_analytics_section_title);
    }

    /**
     * Plain getString lookup with no fallback.
     */
    public static String getAttendeeSearchHeader(){
        return Settings2.getString("SEMANTICS_attendee_search_header");
    }

    public static String getFeedbackFavsSyncError(){
        return Settings2.getString2("SEMANTICS_feedback_favs_sync_error_message", StringResourceIds2.feedback_submit_failed);
    }

    /**
     * Backed by qr_alert_view_controller_instructions, named like its key.
     */
    public static String getQrAlertInstructions(){
        return Settings2.getString2(
                "SEMANTICS_qr_alert_view_controller_instructions",
                StringResourceIds2.qr_alert_view_controller_instructions
        );
    }

    /**
     * Push location toggle and its subtitle each have their own key and id.
     */
    public static String getSettingsPushLocation(){
        return Settings2.getString2("SEMANTICS_settings_push_location", StringResourceIds2.settings_push_location);
    }

    public static String getAttendeesPermissionSubtitle(){
        return Settings2.getString2("SEMANTICS_attendees_permission_view_subtitle", StringResourceIds2.no_permission_attendee_list);
    }

    /**
     * Completed and pending feedback tab labels, each with its own key and id.
     */
    public static String getFeedbacksTabCompleted(){
        return Settings2.getString2("SEMANTICS_feedbacks_tab_completed", StringResourceIds2.feedbacks_tab_completed);
    }

    public static String getQrScannerInstructionalTitle(){
        return Settings2.getString2(
                "SEMANTICS_qr_code_scanner_instructional_title",
                StringResourceIds2.qr_code_scanner_instructional_title
        );
    }

    public static String getSettingsPushLocationSubtitle(){
        return Settings2.getString2("SEMANTICS_settings_push_location_subtitle", StringResourceIds2.settings_push_location_subtitle);
    }

    /**
     * The beacon-in-range key falls back to around_me_venue_empty_title.
     */
    public static String getBeaconInRangeTitle(){
        return Settings2.getString2("SEMANTICS_beacon_in_range_title", StringResourceIds2.around_me_venue_empty_title);
    }

    public static String getFeedbacksTabPending(){
        return Settings2.getString2("SEMANTICS_feedbacks_tab_pending", StringResourceIds2.feedbacks_tab_pending);
    }

    /**
     * Backed by rate_this_app_question.
     */
    public static String rateThisApp(){
        return Settings2.getString2("SEMANTICS_rate_this_app", StringResourceIds2.rate_this_app_question);
    }

    /**
     * Push opt-in and its subtitle, each with its own key and id.
     */
    public static String getSettingsPushOptIn(){
        return Settings2.getString2("SEMANTICS_settings_push_optin", StringResourceIds2.settings_push_opt_in);
    }

    public static String getBeaconNotificationTitle(){
        return Settings2.getString2("SEMANTICS_beacon_notification_title", StringResourceIds2.beacon_notification_title);
    }

    public static String getFilterCategoriesTitle(){
        return Settings2.getString2("SEMANTICS_filter_screen_categories", StringResourceIds2.filters_categories);
    }

    /**
     * proceed is also the fallback id of getRegistrationConflictMultipleAffirmativeTitle.
     */
    public static String getRegistrationConflictAffirmativeTitle(){
        return Settings2.getString2("SEMANTICS_registration_conflict_affirmative_button_title", StringResourceIds2.proceed);
    }

    public static String getSettingsPushOptInSubtitle(){
        return Settings2.getString2("SEMANTICS_settings_push_optin_subtitle", StringResourceIds2.settings_push_opt_in_subtitle);
    }

    /**
     * Distinct from getIntroNextButton: a different key and no fallback argument.
     */
    public static String getButtonIntroNext(){
        return Settings2.getString("SEMANTICS_button_intro_next");
    }

    public static String getFilterTitle(){
        return Settings2.getString2("SEMANTICS_filter_screen_filter", StringResourceIds2.filters);
    }

    public static String getRegistrationConflictAlertTitle(){
        return Settings2.getString2("SEMANTICS_registration_conflict_alert_title", StringResourceIds2.registration_conflict_title);
    }

    /**
     * Share-schedule activated post and title are both getString-only lookups.
     */
    public static String getShareScheduleActivatedPost(){
        return Settings2.getString("SEMANTICS_share_my_schedule_activated_post");
    }

    /**
     * Shares the all resource id with getMultiEventAllHeader; getEventCategoryAllText and
     * getIndexCategoryAllText use caller-supplied defaults instead.
     */
    public static String getCategoryAllCellText(){
        return Settings2.getString2("SEMANTICS_category_all_cell_text", StringResourceIds2.all);
    }

    public static String getFlickrTitle(){
        return Settings2.getString2("SEMANTICS_flickr_title", StringResourceIds2.view_flickr);
    }

    public static String getRegistrationConflictMultipleAffirmativeTitle(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_multiple_alert_affirmative_button_title",
                StringResourceIds2.proceed
        );
    }

    public static String getShareScheduleActivatedTitle(){
        return Settings2.getString("SEMANTICS_share_my_schedule_activated_title");
    }

    /**
     * Same SEMANITICS_ prefix as closeAppPositive and closeAppNegative.
     */
    public static String closeAppMessage(){
        return Settings2.getString2("SEMANITICS_close_app_message", StringResourceIds2.SEMANITICS_close_app_message);
    }

    /**
     * Offline alert for the game scanner, backed by game_add_offline.
     */
    public static String getGameScannerOfflineMessage(){
        return Settings2.getString2("SEMANTICS_game_action_scanner_offline_alert_message", StringResourceIds2.game_add_offline);
    }

    public static String getRegistrationConflictMultipleMessage(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_multiple_alert_message",
                StringResourceIds2.SEMANTICS_registration_conflict_multiple_alert_message
        );
    }

    /**
     * Snackbar button and message for the network download; both SEMANITICS_-prefixed.
     */
    public static String snackbarNetworkDownloadButton(){
        return Settings2.getString2(
                "SEMANITICS_snackbar_network_download_button",
                StringResourceIds2.SEMANITICS_snackbar_network_download_button
        );
    }

    public static String closeAppNegative(){
        return Settings2.getString2("SEMANITICS_close_app_negative", StringResourceIds2.SEMANITICS_close_app_negative);
    }

    /**
     * Manual entry option backed by game_code_manual_method, the counterpart of getScanQrTitle's
     * QR id.
     */
    public static String getLoginScannerManual(){
        return Settings2.getString2("SEMANTICS_login_scanner_manual", StringResourceIds2.game_code_manual_method);
    }

    /**
     * Same platform cancel id as getRegistrationConflictNegativeTitle, under the multiple-alert
     * key.
     */
    public static String getRegistrationConflictMultipleNegativeTitle(){
        return Settings2.getString2(
                "SEMANTICS_registration_conflict_multiple_alert_negative_button_title",
                android.R.string.cancel
        );
    }

    public static String snackbarNetworkDownloadMessage(){
        return Settings2.getString2(
                "SEMANITICS_snackbar_network_download_message",
                StringResourceIds2.SEMANITICS_snackbar_network_download_message
        );
    }

    /**
     * Same lowercasing and null rule as getEventTitle, ending in _subtitle instead of _title.
     */
    public static String getEventSubtitle(String section){
        return Settings2.getString("SEMANTICS_detail_event_" + section.toLowerCase() + "_subtitle");
    }

    /**
     * Only section is lowercased; type is used as given: ("Speaker", "Bio") reads
     * "SEMANTICS_detail_Speaker_bio_subtitle". A null section throws NullPointerException; a null
     * type becomes "null" in the key.
     */
    public static String getDetailSubtitle(String type, String section){
        return Settings2.getString("SEMANTICS_detail_" + type + "_" + section.toLowerCase() + "_subtitle");
    }

    /**
     * Same detail-action pattern with suffix _action_call and the Call resource id.
     */
    public static String getDetailCallAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_call", StringResourceIds2.Call);
    }

    /**
     * Same detail-action pattern with suffix _action_exchange_email and the email resource id.
     */
    public static String getDetailExchangeEmailAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_action_exchange_email", StringResourceIds2.email);
    }

    public static String getNoPermissionMessage(){
        return Settings2.getString2("SEMANTICS_action_no_permission_message", StringResourceIds2.action_no_permission_message);
    }

    /**
     * Literal defaults "List" and "Map" back the two venue action bar toggles.
     */
    public static String getVenueListActionText(){
        return Settings2.getStringOrDefault("SEMANTICS_actionbar_venue_list_text", "List");
    }

    public static String getVenueMapActionText(){
        return Settings2.getStringOrDefault("SEMANTICS_actionbar_venue_map_text", "Map");
    }

    /**
     * Backed by game_header_stats_my_points.
     */
    public static String getGameScoreHeading(){
        return Settings2.getString2("SEMANTICS_actions_game_header_score_heading", StringResourceIds2.game_header_stats_my_points);
    }

    /**
     * Plain getString lookup with no fallback.
     */
    public static String getRulesText(){
        return Settings2.getString("SEMANTICS_actions_rules");
    }

    /**
     * Manual-entry prompt: the hint maps to game_add_manual_hint and getScanManualMessage to
     * game_add_manual_title.
     */
    public static String getScanManualHint(){
        return Settings2.getString2("SEMANTICS_actions_scan_method_prompt_manual_hint", StringResourceIds2.game_add_manual_hint);
    }

    public static String getScanManualMessage(){
        return Settings2.getString2("SEMANTICS_actions_scan_method_prompt_manual_message", StringResourceIds2.game_add_manual_title);
    }

    /**
     * type goes into the key as given; the add action ends in _favorite_add, while
     * getDetailFavoriteAddedMessage uses _favorite_added.
     */
    public static String getDetailAddFavoriteAction(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_favorite_add", StringResourceIds2.add_to_my_favorites);
    }

    public static String getDetailFavoriteAddedMessage(String type){
        return Settings2.getString2("SEMANTICS_detail_" + type + "_favorite_added", StringResourceIds2.added_to_my_favorites);
    }

    /**
     * The caller supplies the default, so no resource id is involved; getIndexCategoryAllText does
     * the same for the index key.
     */
    public static String getEventCategoryAllText(String fallback){
        return Settings2.getStringOrDefault("SEMANTICS_event_category_all_cell_text", fallback);
    }

    public static String getIndexCategoryAllText(String fallback){
        return Settings2.getStringOrDefault("SEMANTICS_index_category_all_cell_text", fallback);
    }

    /**
     * network is appended as given: "demo" reads
     * "SEMANTICS_share_my_schedule_connect_button_title_demo"; a null network appends "null".
     */
    public static String getShareScheduleConnectTitle(String network){
        return Settings2.getString("SEMANTICS_share_my_schedule_connect_button_title_" + network);
    }

    // Falls back to the generic intro description when no network-specific text is set
    public static String getShareScheduleSeeWhosHereText(String network){
        // Both lookups run on every call because Java evaluates the default argument first: for
        // network "demo", the intro_desc key is read, then "..._see_whos_here_text_demo". A null
        // network gives a key ending in "_null".
        return Settings2.getStringOrDefault(
                "SEMANTICS_share_my_schedule_intro_see_whos_here_text_" + network,
                Settings2.getString("SEMANTICS_share_my_schedule_intro_desc")
        );
    }

    // Falls back to the generic intro title when no network-specific text is set
    public static String getShareScheduleConnectText(String network){
        // As with the see-whos-here text, the intro_title lookup runs before the network-specific
        // key on every call.
        return Settings2.getStringOrDefault(
                "SEMANTICS_share_my_schedule_intro_connect_text_" + network,
                Settings2.getString("SEMANTICS_share_my_schedule_intro_title")
        );
    }

    // Fills the {:fieldTitle:} and {:matchingFieldTitle:} placeholders; null titles become empty
    public static String getConfirmFieldsMismatchMessage(String fieldTitle, String matchingFieldTitle){
        // Substituting empty strings keeps String.replace from throwing NullPointerException,
        // which it does for a null replacement.
        String field = fieldTitle == null ? "" : fieldTitle;
        String matchingField = matchingFieldTitle == null ? "" : matchingFieldTitle;
        // Order matters: fieldTitle is inserted first, then every {:matchingFieldTitle:} is
        // replaced, including one inside the inserted title. Template "{:fieldTitle:} must match
        // {:matchingFieldTitle:}" with ("Password", "Confirm") gives "Password must match
        // Confirm"; replace is literal, not regex.
        return Settings2.getString2(
                "SEMANTICS_create_account_confirm_fields_mismatch_message",
                StringResourceIds2.create_account_field_mismatch_message
        ).replace("{:fieldTitle:}", field)
                .replace("{:matchingFieldTitle:}", matchingField);
    }

    /**
     * minLength is formatted with Integer.toString with no range check, so 6 gives "6" and -1
     * gives "-1"; a template "At least {:minLength:} digits" becomes "At least 6 digits". Every
     * occurrence is replaced, and a template without the placeholder is returned unchanged.
     */
    public static String getNumberShortMessage(int minLength){
        return Settings2.getString2(
                "SEMANTICS_create_account_number_short_message",
                StringResourceIds2.create_account_number_short_message
        ).replace("{:minLength:}", Integer.toString(minLength));
    }

    /**
     * Same rule as getDetailSubtitle: ("Speaker", "Bio") reads
     * "SEMANTICS_detail_Speaker_bio_title"; only section is lowercased.
     */
    public static String getDetailTitle(String type, String section){
        return Settings2.getString("SEMANTICS_detail_" + type + "_" + section.toLowerCase() + "_title");
    }

    // Looks up "SEMANTICS_" + key, falling back to the given text
    public static String getKeyedTextWithDefault(String key, String defaultValue){
        // Like getKeyedText but the caller's text takes the place of a resource id:
        // ("intro_title", "Welcome") reads "SEMANTICS_intro_title" with "Welcome" as default.
        return Settings2.getStringOrDefault("SEMANTICS_" + key, defaultValue);
    }

    /**
     * Same {:minLength:} substitution as getNumberShortMessage, on the password template.
     */
    public static String getPasswordShortMessage(int minLength){
        return Settings2.getString2(
                "SEMANTICS_create_account_password_short_message",
                StringResourceIds2.create_account_password_short_message
        ).replace("{:minLength:}", Integer.toString(minLength));
    }

    /**
     * Same {:minLength:} substitution, on the plain-text template.
     */
    public static String getTextShortMessage(int minLength){
        return Settings2.getString2(
                "SEMANTICS_create_account_text_short_message",
                StringResourceIds2.create_account_text_short_message
        ).replace("{:minLength:}", Integer.toString(minLength));
    }

    /**
     * Same {:minLength:} substitution, on the email template.
     */
    public static String getEmailShortMessage(int minLength){
        return Settings2.getString2(
                "SEMANTICS_create_account_email_short_message",
                StringResourceIds2.create_account_email_short_message
        ).replace("{:minLength:}", Integer.toString(minLength));
    }

    /**
     * Confirmation text after a passwordless login link is sent; getPasswordlessLoginButtonTitle
     * is the button that triggers it.
     */
    public static String getPasswordlessLoginSentMessage(){
        return Settings2.getString2(
                "SEMANTICS_account_help_action_passwordless_login_sent",
                StringResourceIds2.account_help_action_passwordless_login_sent
        );
    }

    public static String getPasswordlessLoginButtonTitle(){
        return Settings2.getString2(
                "SEMANTICS_account_help_action_passwordless_login_button",
                StringResourceIds2.account_help_action_passwordless_login_button
        );
    }
}
