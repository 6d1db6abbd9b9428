/*
 * Keeps a map of ListItem entries by id, filled from a JSON list fetched from a configured URL and
 * refreshed no more often than a configured window. refresh checks the window and sends the
 * request through ApiRequest, and its callback parses the "schedule" array into a new map. That
 * map replaces the old one on the main thread, after which a Listener event is posted on the
 * EventBus; getEntry reads whichever map is current.
 */
package com.selbero.azimov.services;

import android.graphics.Color;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.ListItem;
import com.selbero.azimov.schedule.Listener;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import app.config.ApiUrls;
import app.config.ConfigValues;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCache
{
    /**
     * Created lazily on the first getInstance call.
     */
    private static ScheduleCache instance;

    public static ScheduleCache getInstance()
    {
        if(instance == null)
        {
            instance = new ScheduleCache();
        }

        return instance;
    }

    private String scheduleUrl;
    private  long cacheDurationSeconds;
    private  long lastFetchTime;

    private HashMap<String, ListItem> entries;

    public ScheduleCache()
    {
        entries = new HashMap<>();
        scheduleUrl = ApiUrls.getTicketsAvailabilityUrl();
        // -1 makes the first shouldRefresh call succeed.
        lastFetchTime = -1;
        // In seconds; shouldRefresh multiplies it by 1000.
        cacheDurationSeconds = ConfigValues.ticketSyncWindow();
    }

    /**
     * The timestamp is stored when a refresh is allowed, before the fetch runs, so a failed fetch
     * still waits a full window. Example: with a window of 300, calls within 300,000 ms of the
     * last allowed one return false.
     */
    private boolean shouldRefresh()
    {

        long now = System.currentTimeMillis();
        if(now - lastFetchTime > cacheDurationSeconds * 1000) {
            lastFetchTime = now;
            return true;
        } else {
            return false;
        }
    }

    public ListItem getEntry(String id) {
        return entries.get(id);
    }

    public void refresh() {
        //Do not reset cache
        if(scheduleUrl == null)  {
            return;
        }

        //Cache still fresh
        if(! shouldRefresh()) {
            return;
        }

        ApiRequest request = ApiRequest.create(Controller.getAppContext(), scheduleUrl);
        request.get();
        request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {

            @Override
            public void onResult(boolean success, JSONObject json) {
                if(! success) {
                    return;
                }

                if(json == null) {
                    return;
                }

                // A failed request, null JSON or missing array keeps the previous entries.
                final JSONArray result = json.optJSONArray("schedule");

                if(result == null) {
                    return;
                }

                final HashMap<String, ListItem> newSet = new HashMap<>();

                // An item with a missing field is skipped and logged, as is one whose color
                // Color.parseColor refuses (it throws IllegalArgumentException, or
                // StringIndexOutOfBoundsException on an empty string).
                for(int i = 0; i < result.length(); i ++) {
                    try {
                        JSONObject obj = result.getJSONObject(i);
                        String id = obj.getString("id");
                        String pictureUrl = obj.getString("detail_picture_url");
                        String title = obj.getString("title");
                        String colorStr = obj.getString("color");
                        String url = obj.getString("url");
                        int color =  Color.parseColor(colorStr);
                        // A duplicate id keeps the later item.
                        newSet.put(id, new ListItem(pictureUrl, title, color, url));
                    } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                        LogUtils.logVerbose("TicketApi", ex.getMessage());
                    }
                }

                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map is swapped whole rather than filled in place, so an empty array
                        // clears the cache.
                        entries = newSet;
                        EventBus.post(new Listener());
                    }
                });
            }
        });
        request.execute();
    }

}
