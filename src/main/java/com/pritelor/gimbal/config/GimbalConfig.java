/*
 * Reads beacon-related settings from Settings2 and the stored terms-of-service flag from
 * PreferenceStore. getMinimumSecurityPatchDates turns a JSON setting into a map from SDK level to
 * the minimum security patch date; isTosAccepted falls back to a boolean resource when no
 * preference is stored.
 */
package com.pritelor.gimbal.config;

import android.text.TextUtils;

import com.pritelor.gimbal.GimbalResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.PreferenceStore;

import app.extensions.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gimbal related settings.
 */
public class GimbalConfig
{
    private static final String TAG = "a";

    public static HashMap<Integer, Date> getMinimumSecurityPatchDates()
    {
        final HashMap<Integer, Date> result = new HashMap<>();

        try
        {
            // Without the setting, the default holds one entry, which gives the map {23 →
            // 2016-03-01}.
            final JSONArray array = new JSONArray(
                    Settings2.getStringOrDefault("CONFIG_beacon_gimbal_android_minimum_security_patch", "[ { \"sdk\":\"23\", \"security_patch\":\"2016-03-01\"} ]"));

            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            for (int i = 0; i < array.length(); i++)
            {
                // optJSONObject returns null for an element that is not an object, so such entries
                // are skipped rather than aborting the loop.
                final JSONObject map = array.optJSONObject(i);
                if (map == null)
                {
                    continue;
                }
                // A missing or non-numeric "sdk" yields 0 and the entry is dropped; only positive
                // levels become keys.
                final int sizeLimit = map.optInt("sdk");
                if (sizeLimit <= 0)
                {
                    continue;
                }
                final String securityPatchThreshold = map.optString("security_patch");
                if (TextUtils.isEmpty(securityPatchThreshold))
                {
                    continue;
                }
                Date processedDate = null;
                try
                {
                    processedDate = dateFormat.parse(securityPatchThreshold);
                }
                catch (Exception e)
                {
                    LogHelper.logError(TAG, LogHelper.callerMethodName(), e);
                }
                if (processedDate == null)
                {
                    continue;
                }
                // If two entries share an SDK level, the later one overwrites the earlier.
                result.put(sizeLimit, processedDate);
            }
        }
        catch (JSONException e)
        {
            LogHelper.logError(TAG, LogHelper.callerMethodName(), e);
        }

        return result;
    }

    //whether Bluetooth is required for Gimbal beacons, defaults to true
    public static boolean isBluetoothRequired()
    {
        return Settings2.getBoolean("CONFIG_beacon_gimbal_bluetooth_required", true);
    }

    public static boolean isTosAccepted()
    {
        return PreferenceStore.getInstance().getBoolean4("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED",
                                                          Controller.getAppContext().getResources().getBoolean(GimbalResourceIds.gimbal_tos_accepted));
    }
}
