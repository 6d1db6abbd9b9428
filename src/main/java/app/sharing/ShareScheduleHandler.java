/*
 * Module whose one real action is turning off schedule sharing: removeListener sends a profile
 * update that sets share_my_schedule to "0", clears the local flag when the update succeeds, and
 * then reports to the listener. initWithConfig reports true at once, and the other methods report
 * false, return false or empty strings, or do nothing.
 */
package app.sharing;

import android.app.Activity;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.BooleanMessageCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;

import app.sync.TrackingEvent;
import mvp.Module;

import java.util.HashMap;
import java.util.Map;

public class ShareScheduleHandler implements Module {

    @Override
    public void initWithConfig(Activity activity, BooleanCallback callback) {
        callback.onResult(true);
    }

    @Override
    public void removeListener(final BooleanMessageCallback listener) {
        // Disable the share my schedule flag
        Map<String, String> map = new HashMap<>(3);
        map.put("share_my_schedule", "0");

        // Whether attendees can sync is passed as the third argument, taken from the same
        // AttendeeApi instance.
        AttendeeApi.getInstance().updateProfileWithFlag(map, null, AttendeeApi.getInstance().canSyncAttendees(), new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                // The local preference changes only on a true result; false or null leaves it as
                // is.
                if (result!= null && result) SyncPreferences.setShareScheduleEnabled(false);
                // The listener is called in every case with the raw result, which may be null, and
                // no message.
                listener.onResult(result, null);

            }
        });
    }

    @Override
    public void notifyListener(BooleanMessageCallback listener) {
        // Listeners are always answered with false and no message.
        listener.onResult(false, null);
    }

    @Override
    public void addListener(BooleanMessageCallback listener) {
        // Same reply as notifyListener, always false.
        listener.onResult(false, null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void initWithEvent(Activity activity, TrackingEvent visitAttendee) {
    }

    @Override
    public boolean isReady() {
        // Always false.
        return false;
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        // Always false.
        return false;
    }
}
