/*
 * Decides whether features are usable by comparing restriction keys with the permission list from
 * SyncPreferences. A restriction is either a JSON object whose keys valued 1 are permission names,
 * or plain text taken as one permission name. getAccessLevel turns a failed check into HIDDEN or
 * DISABLED according to a visibility word. RestrictionBuilder builds the JSON form from Feature
 * constants for isFeatureAllowed, and getInstance lazily creates and returns one shared instance.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureRestrictions {

    private static FeatureRestrictions instance;

    protected FeatureRestrictions() {
    }

    public static FeatureRestrictions getInstance() {
        if (instance == null) {
            instance = new FeatureRestrictions();
        }

        return instance;
    }

    /**
     * The visibility word matters only when both strings are non-empty and the restriction fails:
     * "enabled" gives DISABLED, "visible" or "hidden" gives HIDDEN, and any other word gives
     * NORMAL, as do an empty string or a passing restriction.
     */
    public AccessLevel getAccessLevel(Context context, String enabledRestriction, String visibleRestriction) {

        // check if restriction allowed or not
        if (!TextUtils.isEmpty(enabledRestriction)
                && !TextUtils.isEmpty(visibleRestriction)
                && !isRestrictionAllowed(context, enabledRestriction)) {

            if (visibleRestriction.equals("enabled")) {
                return AccessLevel.DISABLED;

            } else if (visibleRestriction.equals("visible") || visibleRestriction.equals("hidden")) {
                return AccessLevel.HIDDEN;
            }
        }

        return AccessLevel.NORMAL;
    }

    public boolean isRestrictionAllowed(Context context, String restrictionJson) {

        boolean allowed = true;
        // An empty restriction allows access. Text that does not parse as a JSON object is taken
        // as a single permission name, so "media.video" passes only if that exact string is in the
        // permissions.
        if (!TextUtils.isEmpty(restrictionJson)) {

            try {
                allowed = hasEnabledKey(new JSONObject(restrictionJson));
            } catch (JSONException ex) {
                allowed = SyncPreferences.getUserPermissions().contains(restrictionJson);
            }
        }

        return allowed;
    }

    public boolean hasEnabledKey(JSONObject json) {

        // load permissions
        List<String> permissions = SyncPreferences.getUserPermissions();

        // check if any restrictions are enabled
        if (json != null) {
            // One key whose value reads as 1 and appears in the permissions is enough. Keys with
            // other values are ignored, and a null or empty object gives false.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (json.optInt(key) == 1) {
                    if (permissions.contains(key)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isFeatureAllowed(Feature feature) {
        // For example, Feature.media_video becomes {"media.video":"1"}, which is allowed when the
        // permissions contain "media.video".
        return hasEnabledKey(RestrictionBuilder.of(feature).toJson());
    }

    /**
     * Common restrictions
     */
    public static enum Feature {
        attendee_list,
        attendee_messaging_instant,
        attendee_messaging_email,
        attendee_stream,
        attendee_polls,
        custom_p1,
        custom_p2,
        custom_p3,
        custom_p4,
        custom_p5,
        custom_p6,
        custom_p7,
        custom_p8,
        media_video,
        action_connections
    }

    /**
     * Rendering behaviour for disabled features
     */
    public enum AccessLevel {
        HIDDEN,
        DISABLED,
        NORMAL
    }

    /**
     * Builds a JSON object of restriction keys
     */
    public static class RestrictionBuilder {

        /**
         * Holds one entry per restriction key; adding the same key again overwrites it rather than
         * adding a second entry.
         */
        JSONObject json;

        /**
         * Create instance and add first value
         */
        public static RestrictionBuilder of(Feature feature) {

            RestrictionBuilder instance = new RestrictionBuilder();
            instance.addFeature(feature);

            return instance;
        }


        public RestrictionBuilder() {
            json = new JSONObject();
        }

        /**
         * Add a feature to the list of permissions
         */
        public RestrictionBuilder addFeature(Feature feature) {

            // feature names use "." instead of "_"
            addRestriction(feature.toString().replaceAll("_", "."));
            return this;
        }

        public RestrictionBuilder addRestriction(String key) {

            // The value is stored as the string "1"; Android's JSONObject.optInt coerces numeric
            // strings, so hasEnabledKey still reads it as 1.
            try {
                // json representation of user permissions
                json.put(key, "1");
            } catch (JSONException ex) {
                LogUtils.logVerbose("Restriction", "add", ex);
            }

            return this;
        }

        public JSONObject toJson() {
            return json;
        }
    }

}
