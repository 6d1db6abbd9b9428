/*
 * Builds one shared set of deep-map settings from a JSON config string. It holds an enabled flag,
 * floor levels, the default zoom-out, visibility labels, map regions and type rules grouped by
 * type. getInstance creates the object on first use, and reset drops it so the next call rereads
 * the config. Without a config string, enabled depends only on whether Meridian maps are
 * available.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;
import android.util.SparseArray;

import app.config.ConfigValues;
import app.info.ProductBase;
import app.map2.MapCreator;
import app.map2.MapScreenComponent;

import com.selbero.azimov.model.DefaultMapRegion;
import com.selbero.azimov.model.DeepMapRegion;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.preferences.MapController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deep map settings read from the app config
 */
@Deprecated
public class DeepMapSettings {

    /**
     * Null until the first getInstance call and again after reset.
     */
    private static DeepMapSettings instance;

    /**
     * Fallback visibility for keys 0, 2 and 5 when the config defines no visibilityLabel entries.
     */
    private static final Integer defaultVisibility = 6000;

    private boolean enabled = false;

    /**
     * Default of 5 survives only when the config string is empty; otherwise optInt yields 0 for a
     * missing key.
     */
    private int groundFloor = 5;
    private int startFloorLevel;
    private int defaultOutZoom;

    private List<MapController> regions;
    /**
     * True only when the config has a non-empty regions array; getRegions can still hold a default
     * region while this is false.
     */
    private boolean regionsPresent;
    private SparseArray<List<TypeRule>> typeMap = new SparseArray<List<TypeRule>>();
    /**
     * Keys and values are both parsed as integers from the config object.
     */
    private SparseArray<Integer> visibilityLabels = new SparseArray<Integer>();

    private DeepMapSettings() {
        String deepMap = ConfigValues.deepMap();
        regions = new ArrayList<MapController>();
        if (!TextUtils.isEmpty(deepMap)) {
            try {
                JSONObject config = new JSONObject(deepMap);
                int enabledInt = config.optInt("enabled");
                enabled = enabledInt == 1;
                // Enabling needs both "enabled" equal to 1 and the deep map column.
                enabled &= MapRegion.hasDeepMapColumn();

                config.optInt("routingEnabled");
                config.optInt("routeFromBlueDot");
                config.optInt("enableUserTilt");
                groundFloor = config.optInt("groundFloor");
                startFloorLevel = config.optInt("startFloorLevel");
                // A negative start level falls back to the ground floor, so -1 with groundFloor 2
                // becomes 2; a missing key gives 0 and stays 0.
                if (startFloorLevel < 0) {
                    startFloorLevel = groundFloor;
                }
                config.optInt("default3DRotationDegrees");
                config.optInt("defaultOutScale");
                defaultOutZoom = config.optInt("defaultOutZoom");
                config.optInt("showRoomDistance_android", 4000);
                config.optInt("hideRoomDistance_android", 5000);
                JSONArray regionsJson = config.optJSONArray("regions");
                config.optInt("findMeEnabled", 0);
                config.optInt("findMeZoomLevel", 8);
                config.optInt("showFindMeOnlyWithBeacons", 0);
                config.optInt("version");
                config.optInt("findMeTimeFrame", 300);
                config.optInt("findMeTimeInterval", 30);
                config.optInt("locationRadius", 50);


                JSONObject vLabels = config.optJSONObject("visibilityLabel");
                if (vLabels != null) {

                    Iterator<String> it = vLabels.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // A non-numeric key or value throws NumberFormatException, which is not a
                        // JSONException and so is not caught by the handler below.
                        visibilityLabels.put(Integer.parseInt(key),
                                Integer.parseInt(vLabels.getString(key)));
                    }
                }
                // Defaults apply only when the config supplied no labels.
                if (visibilityLabels.size() == 0) {
                    visibilityLabels.put(0, defaultVisibility);
                    visibilityLabels.put(2, defaultVisibility);
                    visibilityLabels.put(5, defaultVisibility);
                }
                if (regionsJson != null && regionsJson.length() > 0) {
                    regionsPresent = true;
                }
                // Called even when regionsJson is null, so a default region is added in that case.
                parseRegions(regionsJson);
                loadTypeMap();
            } catch (JSONException e) {
                LogUtils.logWarning("DeepMapSettings", "DeepMapSettings", e);
            }
        } else {
            enabled = isMeridianAvailable();
        }
    }

    private void parseRegions(JSONArray json) {
        if (json == null) {
            // A missing array yields a single default region with an empty name.
            regions.add(new DefaultMapRegion(""));
        } else {
            for (int i = 0; i < json.length(); i++) {
                try {
                    JSONObject region = json.getJSONObject(i);
                    DeepMapRegion mapregion = new DeepMapRegion(region);
                    regions.add(mapregion);
                } catch (JSONException e) {
                    // Only the failing entry is skipped; the other regions are still added.
                    LogUtils.logVerbose("DeepMapSettings", "region json exception", e);
                }
            }
        }
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized DeepMapSettings getInstance() {
        if (instance == null) {
            instance = new DeepMapSettings();
        }
        return instance;
    }

    public int getDefaultOutZoom() {
        return defaultOutZoom;
    }

    private void loadTypeMap() {
        JSONArray typeJson = ConfigValues.deepMapShowTypes();
        // Entries without "type" or "value" are skipped, while subtype and min_value default to 0.
        // For example, two entries with type 3 end up as two rules in the list at key 3.
        for (int i = 0; i < typeJson.length(); i++) {
            try {
                JSONObject json = typeJson.getJSONObject(i);
                int type = json.getInt("type");
                int subtype = json.optInt("subtype", 0);
                int value = json.getInt("value");
                int minValue = json.optInt("min_value", 0);

                List<TypeRule> rules = typeMap.get(type);
                if (rules == null) {
                    rules = new ArrayList<TypeRule>();
                    typeMap.put(type, rules);
                }

                rules.add(new TypeRule(subtype, value, minValue));
            } catch (JSONException e) {
                LogUtils.logVerbose(this, "initTypeMap() JSON ERROR");
                continue;
            }
        }
    }

    public List<MapController> getRegions() {
        return regions;
    }

    public boolean isMeridianAvailable() {
        // Requires the config flag, the Meridian fragment class being loadable at runtime, and the
        // Meridian map column.
        if (ConfigValues.meridianMapsEnabled()) {
            try {
                Class.forName("com.pritelor.arubabeacons.map.MeridianMapFragment");
                return MapRegion.hasMeridianMapColumn();
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public boolean isBeaconMapEnabled() {
        // walks the registered map creators without using them
        for (MapCreator mapCreator : ProductBase.getInstance().getService(MapScreenComponent.class).getMapCreatorRegistry().getCreatorList()) {
        }

        // True only when deep maps are enabled and Meridian is also available.
        if (enabled) {
            return isMeridianAvailable();
        }
        return false;
    }

    public boolean hasRegions() {
        return regionsPresent;
    }

}
