/*
 * Turns catalog-server JSON into cached data: categories go to PidCategoryCache, events to
 * PidCache, and the cluster group to the app info component. parseCatalogFeed accepts either a
 * bare array of events or an object holding "featured" and "events" arrays plus "meta". Each array
 * passes through parsePids, which calls buildPid per element and drops entries that fail.
 * optNullableString turns JSON null into Java null for the string fields.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.cache2.PidCategoryCache;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the multi-event catalog feed into the event and category caches.
 */
public class MultiEventCatalogParser implements Serializable {
    /**
     * The cache is cleared and refilled only when "categories" is an array; if it is absent the
     * old categories are kept. Invalid JSON is logged and nothing changes.
     */
    public static void refreshCategoryCache(Context context, String data) {
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject cache = new JSONObject(data);

            JSONArray catCache = cache.optJSONArray("categories");
            if (catCache != null) {
                PidCategoryCache.getInstance(context).clear();
                PidCategoryCache.getInstance(context).addCategories(catCache);
            }
        } catch (JSONException je) {
            LogUtils.logVerbose("MultiEventCatalogUtil", "refreshCategoryListCache: " + je.getMessage());
        }
    }

    /**
     * Given the json from the catalog server for a multi-event app,
     * saves the events it lists to the cache.
     */
    public static void parseCatalogFeed(Context context, String data) {
        // Stays null when the text is not valid JSON, so neither branch below runs and nothing is
        // saved; a bare scalar such as true is also skipped.
        Object cache = null;

        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }

        // the feed is either a JSON array or a JSON object
        JSONTokener tokener = new JSONTokener(data);
        try {
            cache = tokener.nextValue();
        } catch (JSONException je) {
            LogUtils.logVerbose("MultiEventCatalogUtil", "JSON feed is invalid");
        }

        if (cache instanceof JSONArray) {
            JSONArray jArray = (JSONArray) cache;
            ArrayList<Event> pids = parsePids(jArray);
            // A bare array is saved with flag 0, the same flag used for "events"; "featured" uses
            // 1.
            PidCache.getInstance(context).saveEvents(pids, 0);
        } else if (cache instanceof JSONObject) {
            JSONObject jObj = (JSONObject) cache;

            JSONArray jArray = jObj.optJSONArray("featured");
            if (jArray != null) {
                ArrayList<Event> pids = parsePids(jArray);
                PidCache.getInstance(context).saveEvents(pids, 1);
            }

            jArray = jObj.optJSONArray("events");
            if (jArray != null) {
                ArrayList<Event> pids = parsePids(jArray);
                PidCache.getInstance(context).saveEvents(pids, 0);
            }

            // Runs for every object feed, even one without "featured" or "events".
            cacheClusterGroup(jObj);
        }
    }


    /**
     * A non-object element makes getJSONObject throw; that element is logged and skipped while the
     * loop continues, so one bad entry does not drop the rest.
     */
    private static ArrayList<Event> parsePids(JSONArray jArray) {
        ArrayList<Event> pids = new ArrayList<Event>();

        if (jArray == null) {
            return pids;
        }

        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jPid = jArray.getJSONObject(i);
                Event pid = buildPid(jPid);
                if (pid != null) {
                    pids.add(pid);
                }
            } catch (JSONException je) {
                LogUtils.logVerbose("MultiEventCatalogUtil", "getPidsFromJsonArray" + je.getMessage());
            }
        }
        return pids;
    }

    /**
     * Among the JSON reads here only getString("id") throws, so an entry lacking "id" yields null
     * and is left out.
     */
    private static Event buildPid(JSONObject jPid) {
        if (jPid == null) {
            return null;
        }

        Event pid = new Event();
        try {
            pid.setPid(jPid.getString("id"));
            pid.setTitle(optNullableString(jPid, "title"));
            // Missing "active" counts as 1 and missing "category" as -1; missing string fields
            // become "", not null.
            pid.setActive(jPid.optInt("active", 1));
            pid.setTimeStart(optNullableString(jPid, "start_date"));
            pid.setTimeStop(optNullableString(jPid, "end_date"));
            pid.setStartDateTz(optNullableString(jPid, "start_date_tz"));
            pid.setEndDateTz(optNullableString(jPid, "end_date_tz"));
            pid.setTz(optNullableString(jPid, "tz"));
            pid.setCity(optNullableString(jPid, "city"));
            pid.setCountry(optNullableString(jPid, "country"));
            pid.setGpsLat(optNullableString(jPid, "gps_lat"));
            pid.setGpsLng(optNullableString(jPid, "gps_lng"));
            pid.setPictureUrl(optNullableString(jPid, "image_url"));
            pid.setDescription(optNullableString(jPid, "description"));
            pid.setWebsite(optNullableString(jPid, "website"));
            pid.setPictureThumb(optNullableString(jPid, "thumb_image"));
            pid.setBackgroundImageUrl(optNullableString(jPid, "background_image_url"));
            pid.setVenue(optNullableString(jPid, "venue"));
            pid.setOriginalCode(optNullableString(jPid, "original_code"));
            pid.setOriginalId(optNullableString(jPid, "original_id"));
            pid.setRegistrationLink(optNullableString(jPid, "registration_url"));

            // store links
            JSONObject storeLinks = jPid.optJSONObject("store_links");
            if (storeLinks != null) {
                JSONObject android = storeLinks.optJSONObject("android");
                if (android != null) {
                    // optString gives "" when "launch" is absent.
                    pid.setStoreLink(android.optString("launch"));
                }
            }
            pid.setCategory(jPid.optInt("category", -1));
            pid.setPasswordResetPageUrl(optNullableString(jPid, "password_reset_page_url"));

            // for handling the type of api information in the extra object
            JSONObject extraJson = jPid.optJSONObject("extra");
            if (extraJson != null) {
                String extraJsonStr = extraJson.toString();
                boolean gotExtraJson = false;
                if (!TextUtils.isEmpty(extraJsonStr)) {
                    gotExtraJson = true;
                    pid.setExtra(extraJsonStr);
                }

                if ((ConfigValues.multiDbPicker()) && !gotExtraJson) {
                    LogUtils.logWtf("MultiEventCatalogUtil", "WARNING - This is a Multi-Event app but the Extra JSON blob was either not set or parsed properly!");
                }

                pid.setAuthUrl(optNullableString(extraJson, "url"));
                pid.setAuthToken(optNullableString(extraJson, "apiToken"));
                pid.setAuthToken(optNullableString(extraJson, "api_token"));
            }
            // for login_required
            pid.setLoginRequired(jPid.optInt("login_required", 0) > 0
                    || AttendeeApi.needsLoginOnAppStart(Controller.getAppContext()));

            // set the magic link info
            pid.setMagicLinkEnabled(jPid.optInt("magic_link_enabled", 0) > 0);
        } catch (JSONException je) {
            LogUtils.logVerbose("MultiEventCatalogUtil", "buildPid: " + je.getMessage());
            return null;
        }

        return pid;
    }

    /**
     * If "meta" or "cluster_group" is missing, cluster stays null and null is still passed to
     * setClusterGroup.
     */
    private static void cacheClusterGroup(JSONObject clusterObj) {
        String cluster = null;
        try {
            JSONObject meta = clusterObj.getJSONObject("meta");
            cluster = meta.getString("cluster_group");
        } catch (JSONException je) {
            LogUtils.logVerbose("MultiEventCatalogUtil", "Unable to parse cluster guides 'meta' object");
        }
        ProductBase.getInstance()
                .getComponent(AppInfoProvider.class)
                .setClusterGroup(cluster);
    }

    /**
     * Example: {"city":null} makes optString return "null", so this returns null; an absent key
     * returns "".
     */
    private static String optNullableString(JSONObject jObj, String fieldName) {
        String data = jObj.optString(fieldName);
        return JSONObject.NULL.toString().equals(data) ? null : data;
    }
}
