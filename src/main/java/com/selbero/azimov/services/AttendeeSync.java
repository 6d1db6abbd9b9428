/*
 * Fetches one user's attendee data from the API when the stored sync time is not fresh, and saves
 * each top-level JSON object of the reply as an AuxAttendeeData row. The caller must use sync(),
 * which runs checkFreshness to set the fresh field before fetchAttendeeData reads it; calling the
 * fetch alone would read the field's default of false. On success, storing, recording the sync
 * time and posting a Callback event run in that order on a new thread.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.AttendeeSyncTime;
import com.selbero.azimov.model.AuxAttendeeData;
import com.selbero.azimov.schedule.Callback;
import com.selbero.azimov.schedule.ToggleFlag;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeSync {
    /**
     * Set only by checkFreshness; when true, fetchAttendeeData makes no request at all.
     */
    private boolean fresh;
    private String userId;

    public AttendeeSync(String userId) {
        this.userId = userId;
    }

    private void checkFreshness() {
        AttendeeSyncTime lastSynced = new AttendeeSyncTime(userId);
        fresh = lastSynced.isFresh();
    }

    public static boolean usesJsonDataExtensions() {
        return ConfigValues.attendeeJsonDataExtensions();
    }

    private void fetchAttendeeData() {
        if (!fresh) {
            // The request is made only when this call returns true; otherwise the method ends
            // without touching the flag or the sync time.
            if (!NetworkUtils.showIfOffline(StringResourceIds2.error_attendee_data_no_internet)) {
                return;
            }

            // ToggleFlag(true) is posted before the request and ToggleFlag(false) when the result
            // arrives, whether or not it succeeded.
            EventBus.post(new ToggleFlag(true));
            ApiRequest request = EbApiRequest.create(ApiUrl.attendee_data);
            request.get();

            Map<String, Object> params = new HashMap<>();
            params.put("profile_user_id", userId);

            request.withParams(params);
            request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                public void onResult(boolean success, final JSONObject json) {
                    EventBus.post(new ToggleFlag(false));
                    if (success) {
                        // Runs on its own thread so the response callback is not held up by the
                        // saves.
                        new Thread(new Runnable() {
                            public void run() {
                                storeAuxData(json);
                                // The sync time is written only after a successful reply, so a
                                // failed request leaves the data stale and the next sync tries
                                // again.
                                saveSyncTime();
                                EventBus.post(new Callback());
                            }
                        }).start();
                    }
                }
            });
            request.execute();
        }
    }

    public void sync() {
        checkFreshness();
        fetchAttendeeData();
    }

    public void saveSyncTime() {
        AttendeeSyncTime lastSynced = new AttendeeSyncTime(userId);
        lastSynced.save();
    }

    public void storeAuxData(JSONObject dataSet) {
        Iterator<String> i = dataSet.keys();
        while (i.hasNext()) {
            String key = i.next();
            try {
                // getJSONObject throws when a key's value is not an object; that key is logged and
                // skipped while the remaining keys are still saved.
                JSONObject jsonObject = dataSet.getJSONObject(key);
                AuxAttendeeData data = new AuxAttendeeData(userId, key, jsonObject);
                data.save();
            } catch (JSONException e) {
                LogUtils.logVerbose("AuxAttendeeSyncApi", e.getMessage());
            }
        }
    }
}
