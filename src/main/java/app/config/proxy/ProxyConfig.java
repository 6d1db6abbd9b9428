/*
 * Exposes proxy-related settings as a stateless set of getters over Settings2, each reading one
 * fixed key and passing either a string resource id, a literal default, or nothing as the second
 * argument. The two mapping getters also parse the stored text into a JSONObject and return null
 * when the text is missing or does not parse, so callers must null-check them. Nothing is cached
 * here: every getter calls into Settings2 on each invocation and instances hold no fields, so they
 * can be created freely, as SsoLoginController does when building its ProxyUrlBuilder.
 */
package app.config.proxy;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.util.AppUtils;

import com.selbero.azimov.StringResourceIds2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyConfig {
    public String getPendingRemovalMessage() {
        // Sibling of getPendingAffirmativeTitle and getPendingNegativeTitle, which read keys with
        // the same registration-pending prefix.
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_pending_removal_message",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_pending_removal_message);
    }

    public String getPendingNegativeTitle() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_pending_negative_title",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_pending_negative_title);
    }
    
    public String getEventCode() {
        // Passes a literal empty string as the default, unlike most string getters here, which
        // pass a resource id.
        return Settings2.getStringOrDefault("API_EB_proxy_event_code", "");
    }

    public JSONArray getFavoriteTypesToSync() {
        // The setting key uses the API prefix; keep the key as it is or stored config will no
        // longer be found.
        return Settings2.getJsonArrayWithDefault("API_EB_proxy_favorite_types_to_sync", "[]");
    }

    public String getHost() {
        // Host and getVersion are read from separate API_ keys with resource ids as the second
        // argument; this class does not combine them.
        return Settings2.getStringOrResource("API_EB_proxy_host", StringResourceIds2.API_EB_proxy_host);
    }

    public String getMeetingOrganizerTitle() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_meeting_organizer_title",
                                             StringResourceIds2.SEMANTICS_EB_proxy_meeting_organizer_title);
    }

    public String getMeetingParticipantsTitle() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_meeting_participants_title",
                                             StringResourceIds2.SEMANTICS_EB_proxy_meeting_participants_title);
    }

    public JSONObject getMeetingStatusMapping() {
        // The mapping is stored as JSON text; any JSONException, including the one org.json throws
        // for an empty string, is swallowed and null is returned rather than a partial object.
        String sMeetingStatusMap = Settings2.getStringOrResource("CONFIG_EB_proxy_meeting_status_mapping",
                                                                 StringResourceIds2.CONFIG_EB_proxy_meeting_status_mapping);
        JSONObject statusMap = null;
        try {
            statusMap = new JSONObject(sMeetingStatusMap);
        } catch (JSONException ignored) {
        }
        return statusMap;
    }

    public String getMeetingStatusTitle() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_meeting_status_title",
                                             StringResourceIds2.SEMANTICS_EB_proxy_meeting_status_title);
    }

    public String getDefaultTopRightIconName() {
        // Passes the shared default_top_right_icon resource id rather than a proxy-specific one.
        return Settings2.getStringOrResource("CONFIG_proxy_meetings_default_top_right_icon_name", StringResourceIds2.default_top_right_icon);
    }

    public boolean usesTopRightIcon() {
        return Settings2.getBoolean2("CONFIG_proxy_meetings_uses_top_right_icon", true);
    }

    public String getMissingClusterGroupErrorMessage() {
        // Both missing-cluster-group strings pass the app-wide generic_error_msg and error
        // resource ids, not proxy-specific ones.
        return Settings2.getStringOrResource("SEMANTICS_proxy_request_missing_cluster_group_error_message", StringResourceIds2.generic_error_msg);
    }

    public String getMissingClusterGroupErrorTitle() {
        return Settings2.getStringOrResource("SEMANTICS_proxy_request_missing_cluster_group_error_title", StringResourceIds2.error);
    }

    public String getRegistrationAddSuccessMessage() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_add_success_message",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_add_success_message);
    }

    public String getRegistrationAddWaitlistMessage() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_add_waitlist_message",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_add_waitlist_message);
    }

    public JSONObject getRegistrationErrorMapping() {
        // Read without a default, so the text can be empty; isNotEmpty then skips the parse and
        // the method returns null, just as it does for malformed JSON.
        final String sErrorMapping = Settings2.getString2("CONFIG_EB_proxy_registration_error_mapping");
        JSONObject errorMapping = null;
        if(AppUtils.isNotEmpty(sErrorMapping)) {
            try {
                errorMapping = new JSONObject(sErrorMapping);
            } catch (JSONException ignored) {
            }
        }
        return errorMapping;
    }

    public String registrationFailureMessage() {
        return Settings2.getStringOrResource("API_registration_failure_message", StringResourceIds2.api_registration_failure_message);
    }

    public String getRegistrationRemoveSuccessMessage() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_remove_success_message",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_remove_success_message);
    }

    /**
     * Boxed Boolean return; a caller comparing two results with == would compare wrapper
     * references, so unbox or use equals.
     */
    public Boolean CONFIG_side_menu_survey_count_check_enabled() {
        return Settings2.getBoolean2("CONFIG_side_menu_survey_count_check_enabled", false);
    }

    public Boolean isPushFavoritesToEb() {
        // Passes true as the default, which among the CONFIG_ flags here only usesTopRightIcon
        // also does.
        return Settings2.getBoolean2("CONFIG_sync_push_favorites_to_eb", true);
    }

    public boolean isRecommendationProxyEnabled() {
        return Settings2.getBoolean2("CONFIG_recommendation_not_logged_in_proxy_enabled", false);
    }

    public Long CONFIG_side_menu_survey_count_refresh_time() {
        // Returns a boxed Long, with 3600L passed as the default.
        return Settings2.getLong("CONFIG_side_menu_survey_count_refresh_time", 3600L);
    }

    public boolean usesFavorites() {
        // The four CONFIG_proxy_uses_* flags below all pass false as the default argument.
        return Settings2.getBoolean2("CONFIG_proxy_uses_favorites", false);
    }

    public boolean usesMeetings() {
        return Settings2.getBoolean2("CONFIG_proxy_uses_meetings", false);
    }

    public boolean usesWelroTia() {
        // Backed by the CONFIG_proxy_uses_personal_times key; keep this key string unchanged or
        // stored values are no longer read.
        return Settings2.getBoolean2("CONFIG_proxy_uses_personal_times", false);
    }

    public boolean usesRegistrations() {
        return Settings2.getBoolean2("CONFIG_proxy_uses_registrations", false);
    }

    public String getVersion() {
        return Settings2.getStringOrResource("API_EB_proxy_version", StringResourceIds2.API_EB_proxy_version);
    }

    public String getPendingAffirmativeTitle() {
        return Settings2.getStringOrResource("SEMANTICS_EB_proxy_registration_pending_affirmative_title",
                                             StringResourceIds2.SEMANTICS_EB_proxy_registration_pending_affirmative_title);
    }
}
