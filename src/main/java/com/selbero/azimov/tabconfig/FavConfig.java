/*
 * Holds the favorites tab configuration as a lazily built singleton. Tabs come from the config
 * JSON, and any entry without a "style" is given "fav" before parsing. If no config is present,
 * one placeholder tab is used. isFavorite reports whether a content type belongs to a tab styled
 * "fav" or "meeting". Calling resetInstance makes the next getInstance rebuild everything from the
 * current config.
 */
package com.selbero.azimov.tabconfig;

import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavConfig extends TabConfig {

    private static FavConfig instance;

    private FavConfig(JSONArray array) {
        super(array);
        new JSONArray();
    }

    /**
     * Changes the given array in place. An entry that cannot be read as an object is logged and
     * left as is.
     */
    private static void addDefaultStyles(JSONArray array) {
        for(int i = 0; i < array.length(); i++) {
            try {
                JSONObject o = array.getJSONObject(i);
                if(!o.has("style")) {
                    o.put("style", "fav");
                }
            } catch (JSONException e) {
                LogUtils.logWarning("com.selbero.azimov.model.json.FavConfig", "addBackSupport", e);
            }
        }
    }

    public static void resetInstance() {
        // The next getInstance call rereads ConfigValues and parses it again.
        instance = null;
    }

    public static FavConfig getInstance() {
        if(instance == null) {
            JSONArray arr = ConfigValues.favTabs();
            if (arr != null) {
                addDefaultStyles(arr);
            }
            if (arr == null) {
                // fall back to a placeholder tab
                try {
                    // This placeholder has an empty type, which parses to a single empty type
                    // string, and the "fav" style.
                    arr = new JSONArray("[{\"tab_name\":\"Json is wrong\",\"type\":\"\",\"sql_table\":\"\",\"style\": \"fav\"}]");
                } catch (JSONException e) {
                    LogUtils.logWarning("com.selbero.azimov.model.json.FavConfig", "getInstance", e);
                }
            }
            instance = new FavConfig(arr);
        }
        return instance;
    }

    /**
     * Compares types ignoring case, so "Session" matches a tab listing "session". A type listed
     * only under tabs with other styles returns false.
     */
    public boolean isFavorite(String type) {
        for(Tab tab : tabs) {
            for(String t : tab.getTypes()) {
                if(t.equalsIgnoreCase(type)
                        && ("fav".equals(tab.getStyle()) || "meeting".equals(tab.getStyle()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
