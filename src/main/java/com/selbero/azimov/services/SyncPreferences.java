/*
 * Static accessors for sync login, profile and external-account preferences. Each value lives in a
 * PreferenceStore chosen per call. getUserStore returns a per-database UserPreferences store under
 * the multi-profile flag and the global PrefsGlobal otherwise, and getExternalStore makes the same
 * choice under the multi-external-account flag. getDefaultStore is the user store of the current
 * database, so methods taking a databaseName address that database while the rest use the current
 * one. logout clears these stores in a fixed order.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.PrefsGlobal;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPreferences {

    // user and external methods

    public static void clearToken(String databaseName) {
        getUserStore(databaseName).remove("Sync_token");
    }

    public static void setUserGameRole(String databaseName, String role) {
        getUserStore(databaseName).putString("Sync_user_game_role", role);
    }

    public static void setUserPermissions(String databaseName, String value) {
        getUserStore(databaseName).putString("Sync_user_permissions", value);
    }

    public static String getRefreshToken(String databaseName) {
        return getUserStore(databaseName).getString("Sync_refresh_token", "");
    }

    public static String getExternalToken() {
        return getExternalStore().getString("external_token", "");
    }

    /**
     * Returns 0 when no expiry was stored.
     */
    public static long getTokenExpires(String databaseName) {
        return getUserStore(databaseName).getLong("Sync_token_expires", 0L);
    }

    /**
     * User data is kept as one JSON object string; a missing key gives an empty string, and
     * unparsable JSON is logged and also gives an empty string.
     */
    public static String getUserData(String item) {
        String res = "";
        String userDataJson = getDefaultStore().getString("Sync_user_data", "{}");
        try {
            JSONObject json = new JSONObject(userDataJson);
            res = json.optString(item);
        } catch (JSONException e) {
            LogUtils.logWtf("Sync", "getUserData: Error parsing user data json");
        }
        return res;
    }

    /**
     * Returns -1 when no user id was stored.
     */
    public static long getUserId(String databaseName) {
        return getUserStore(databaseName).getLong("Sync_user_id", -1L);
    }

    public static String getUserGameRole() {
        return getUserStore(AppStorage.getCurrentDbName()).getString("Sync_user_game_role", "");
    }

    /**
     * Permissions are stored as a JSON object of flags, and only keys whose value is 1 are
     * returned, so {"edit":1,"view":0} gives [edit]. A stored "[]" or unparsable JSON gives an
     * empty list.
     */
    public static List<String> getUserPermissions() {
        String permissionsJson = getUserStore(AppStorage.getCurrentDbName())
                .getString("Sync_user_permissions", "{}");
        if (!TextUtils.equals(permissionsJson, "[]")) {
            try {
                JSONObject json = new JSONObject(permissionsJson);
                List<String> list = new ArrayList<>(json.length());

                for (Iterator<?> itr = json.keys(); itr.hasNext(); ) {
                    String key = (String) itr.next();
                    if (json.optInt(key) == 1) {
                        list.add(key);
                    }
                }

                return list;
            } catch (JSONException jsExc) {
                LogUtils.logVerbose("Sync",
                        "Error parsing auth permission", jsExc);
            }

        }
        return Collections.emptyList();
    }

    /**
     * Case-insensitive match against getUserRoles; null never matches.
     */
    public static boolean hasRole(String userRole) {
        if (userRole == null) {
            return false;
        }
        for (String role : getUserRoles()) {
            if (role.equalsIgnoreCase(userRole)) {
                return true;
            }
        }
        return false;
    }

    public static void markProfileExists(String databaseName) {
        getUserStore(databaseName).putBoolean("Sync_user_profile_exists", true);
    }

    @Deprecated
    public static List<String> getUserRoles() {
        // Roles are a JSON array of strings; a parse failure yields an empty list rather than a
        // partial one.
        String rolesJson = getUserStore(AppStorage.getCurrentDbName())
                .getString("Sync_user_roles", "[]");
        try {
            JSONArray json = new JSONArray(rolesJson);
            List<String> list = new ArrayList<>(json.length());
            for (int i = 0; i < json.length(); i++) {
                list.add(json.getString(i));
            }
            return list;
        } catch (JSONException jsExc) {
            LogUtils.logWtf("Sync", "Error parsing user roles");
            return Collections.emptyList();
        }
    }

    public static String getDefaultToken() {
        return getToken("");
    }

    public static int getTopFilter() {
        return getUserStore(AppStorage.getCurrentDbName()).getInt("top_filter", -1);
    }

    public static boolean isAttendeeListOptOut() {
        return getUserStore(AppStorage.getCurrentDbName())
                .getBoolean("Sync_user_attendee_list_opt_out", false);
    }

    /**
     * The context argument is not used.
     */
    @Deprecated
    public static long getDefaultTokenExpires(Context context) {
        return getTokenExpires("");
    }

    public static boolean hasToken(String databaseName) {
        // Only checks that the key is present, so a stored empty token still counts.
        return getUserStore(databaseName).contains("Sync_token");
    }

    public static boolean hasDefaultToken() {
        return getUserStore(AppStorage.getCurrentDbName()).contains("Sync_token");
    }

    /**
     * Chosen by the multi-external-account flag, which is separate from the multi-profile flag
     * that getUserStore uses, so external and user values can live in different stores.
     */
    public static PreferenceStore getExternalStore() {
        Context context = Controller.getAppContext();
        if (ConfigValues.attendeeMultiExternalAccount()) {
            return UserPreferences.getInstance(context, AppStorage.getCurrentDbName());
        } else {
            return PrefsGlobal.getInstance();
        }
    }

    // db preferences

    public static String getToken(String databaseName) {
        return getUserStore(databaseName).getString("Sync_token", "");
    }

    /**
     * Returns true once the value is stored.
     */
    public static boolean setOriginalSerial(String databaseName, String serial) {
        getUserStore(databaseName).putString("Sync_original_serial", serial);
        return true;
    }

    public static long getExternalTokenExpires() {
        return getExternalStore().getLong("external_token_expires", 0L);
    }

    public static String getOriginalSerial(String databaseName) {
        // Returns null when no serial was stored.
        return getUserStore(databaseName).getString("Sync_original_serial", null);
    }

    public static String getQrCode() {
        return getDefaultStore().getString("pref_qr_code", "");
    }

    public static void setProfileExists(String databaseName, boolean exists) {
        getUserStore(databaseName).putBoolean("Sync_user_profile_exists", exists);
    }

    public static void setShareScheduleEnabled(boolean enabled) {
        getUserStore(AppStorage.getCurrentDbName())
                .putBoolean("Sync_user_share_my_schedule_enabled", enabled);
    }

    /**
     * In single-profile mode, databaseName is ignored and every database shares the global store.
     */
    public static PreferenceStore getUserStore(String databaseName) {
        Context context = Controller.getAppContext();
        if (ConfigValues.attendeeMultiProfile()) {
            return UserPreferences.getInstance(context, databaseName);
        } else {
            return PrefsGlobal.getInstance();
        }
    }

    public static void setUserDataField(String key, String value) {
        // Read-modify-write of the whole user data object in the current database's store; if the
        // stored string is not valid JSON, nothing is saved.
        String userDataJson = getDefaultStore().getString("Sync_user_data", "{}");
        try {
            JSONObject json = new JSONObject(userDataJson);
            json.put(key, value);
            getDefaultStore().putString("Sync_user_data", json.toString());
        } catch (JSONException e) {
            LogUtils.logWtf("Sync", "setUserData: Error saving user data json");
        }
    }

    public static String getExternalUserId() {
        return getExternalStore().getString("external_user_id", "");
    }

    public static PreferenceStore getDefaultStore() {
        return getUserStore(AppStorage.getCurrentDbName());
    }

    public static void setTopFilter(String databaseName, int topFilter) {
        getUserStore(databaseName).putInt("top_filter", topFilter);
    }

    /**
     * The token is removed before UserPreferences are cleared and their instances reset; the
     * external login keys are then removed from whichever store getExternalStore returns at that
     * point.
     */
    public static void logout(Context context) {
        clearToken(AppStorage.getCurrentDbName());

        UserPreferences.clearAll();
        UserPreferences.resetInstances();

        // clear external user preferences
        PreferenceStore externalPrefs = getExternalStore();
        externalPrefs.remove("external_username");
        externalPrefs.remove("external_password");
        externalPrefs.remove("external_user_id");
        externalPrefs.remove("external_user_key");
        externalPrefs.remove("external_token");
        externalPrefs.remove("external_user_profile_email");
        externalPrefs.remove("external_user_profile_name");
        externalPrefs.remove("external_user_picture_url");

        // When databases are picked or login is not required at start, only the social network
        // keys are removed, and the global preferences are left as they are.
        if (ConfigValues.multiDbPicker()
                || !context.getResources().getBoolean(ConfigResourceIds.needs_login_on_app_start)) {
            PrefsGlobal.getInstance().remove("Sync_social_network_id");
            PrefsGlobal.getInstance().remove("Sync_social_network_email");
            return;
        }

        // clear the global preferences
        // some settings need to be preserved
        boolean tosAccepted = PrefsGlobal.getInstance()
                .getBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", false);
        // Together with the TOS flag read above, the cluster group is captured before the global
        // store is wiped, and both are written back afterwards; reading them after clearAll would
        // lose them.
        AppInfoProvider appInfoProvider = ProductBase.getInstance()
                .getComponent(AppInfoProvider.class);
        AppInfo info = appInfoProvider.getInfo();
        com.selbero.azimov.model.PreferenceStore.getInstance().clearAll();
        com.selbero.azimov.model.PreferenceStore.resetInstance();
        PrefsGlobal.getInstance()
                .putBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", tosAccepted);
        appInfoProvider.setClusterGroup(info.getClusterGroup());
    }

    public static void setAttendeeListOptOut(boolean optOut) {
        getUserStore(AppStorage.getCurrentDbName())
                .putBoolean("Sync_user_attendee_list_opt_out", optOut);
    }

    /**
     * Reads the same key as getExternalToken.
     */
    public static String getExternalAccessToken() {
        return getExternalStore().getString("external_token", "");
    }

    public static boolean hasExternalUser() {
        return getExternalStore().contains("external_user_id");
    }

    public static void setQrCode(String databaseName, String code) {
        getUserStore(databaseName).putString("pref_qr_code", code);
    }

    public static void setUserDataJson(String databaseName, String json) {
        getUserStore(databaseName).putString("Sync_user_data", json);
    }

    public static boolean isProfileExists(String databaseName) {
        return getUserStore(databaseName).getBoolean("Sync_user_profile_exists", false);
    }

    /**
     * Logged in means a non-empty external token, regardless of any Sync_token kept per database.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getExternalAccessToken());
    }
}
