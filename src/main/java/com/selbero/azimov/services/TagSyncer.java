/*
 * Fetches meetings from the data service of the current auth handler and parses the response on
 * the IO pool. It then saves each meeting, calls removeMissing with the saved serials, and posts a
 * Spacer event on the main thread. The provider's SyncType decides whether an array or an object
 * callback is attached before the request runs. When meetings are disabled, it only calls
 * removeMissing with an empty serial string on the single pool.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.analytics.MeetingsCursorLoader;
import com.selbero.azimov.favorite2.Spacer;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ServiceProvider;
import com.selbero.azimov.util.AppUtils;

import app.config.ConfigValues;
import app.core.ResultCallback;
import app.info.ProductBase;

import java.util.List;

public class TagSyncer implements ResultCallback {

    @Deprecated
    public TagSyncer() {

    }

    public void fetchAndSend() {
        if (!ConfigValues.meetingsEnabled()) {
            ThreadPools.getSinglePool().execute(() -> new MeetingsCursorLoader().removeMissing(""));
            return;
        }
        final ServiceProvider provider = ProductBase.getInstance().getAuthHandler();
        if (provider == null) {
            return;
        }
        final ApiRequest request = provider.getDataService();
        SyncType syncType = provider.getCallback();
        // Any other SyncType leaves the request without a callback, yet the request is still
        // executed.
        switch (syncType) {
            case ARRAY:
                request.withArrayCallback((success, request1, responseArray) -> {
                    // A null response ends here with nothing saved and no removeMissing call, even
                    // when success is true.
                    if (null == responseArray) {
                        return;
                    }
                    // Parsing and saving run on the IO pool, off the callback thread.
                    ThreadPools.getIoPool().execute(() -> {
                        final List<Meeting> items = provider.getParser().parseArray(responseArray);
                        sendItems(success, items);
                    });
                });
                break;
            case OBJECT:
                request.withJsonCallback((success, request12, response) -> {
                    if (null == response) {
                        return;
                    }

                    ThreadPools.getIoPool().execute( () -> {
                        final List<Meeting> items = provider.getParser().parseObject(response);
                        sendItems(success, items);
                    });
                });
                break;
            default:
                break;
        }

        request.execute();
    }

    public void sendItems(boolean success, List<Meeting> items) {
        // On failure or null items, nothing is saved and removeMissing is not called.
        if (success && items != null) {
            StringBuilder serials = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                Meeting item = items.get(i);
                item.save();
                // Serials are joined with commas; for example, meetings with serial values 7 and
                // 12 give "7,12".
                if (serials.length() > 0) {
                    serials.append(",");
                }
                serials.append(item.getSerialValue());
            }
            (new MeetingsCursorLoader()).removeMissing(serials.toString());
            // The Spacer event is posted on the main thread.
            AppUtils.runOnMainThread(() -> EventBus.post(new Spacer()));
        }
    }

    @Override
    public void initialize() {

    }

    public enum SyncType {
        OBJECT,
        ARRAY
    }
}
