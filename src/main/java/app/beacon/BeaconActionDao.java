package app.beacon;

import android.database.Cursor;

import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import app.callback2.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Beacon Action Data-Access-Object implementation
 */
public class BeaconActionDao implements Callback<BeaconAction> {

    /**
     * Data-table name
     */
    private static String TABLE_NAME = "beacon_action";
    /**
     * Map of stored Beacon Actions in database
     */
    private final Map<String, BeaconAction> mActions = new ConcurrentHashMap<>();

    public BeaconAction getBySerial(String serial) {
        return mActions.get(serial);
    }

    /**
     * Loads all beacon actions from the database.
     *
     * @param db the database to load the data from
     */
    public void load(SQLiteDatabase db) {
        if (db == null) {
            LogUtils.logWarning(this, "Database is null");
            return;
        }

        // Clear the actions first
        mActions.clear();

        // Field define
        Cursor cursor = null;

        try {
            // Query the data from the data table
            cursor = db.query(TABLE_NAME, getColumns(), null, null, null, null, null);

            // Column indices follow the order of getColumns; changing one means changing the
            // other.
            while (cursor.moveToNext()) {
                // Data define
                BeaconAction.BeaconActionBuilder builder = new BeaconAction.BeaconActionBuilder();
                builder.serial = cursor.getString(0);
                builder.message = cursor.getString(1);
                builder.deeplinkUrl = cursor.getString(2);
                builder.timeStart = cursor.isNull(3) ? null :
                        DateUtils2.parseUtcDateTime(cursor.getString(3));
                builder.timeStop = cursor.isNull(4) ? null :
                        DateUtils2.parseUtcDateTime(cursor.getString(4));

                // Captures the departure
                boolean captureExit = !cursor.isNull(5) && cursor.getInt(5) != 0;
                // Captures the arrival
                boolean captureArrival = !cursor.isNull(6) && cursor.getInt(6) != 0;
                // Captures the dwell time
                long dwellTimeS = cursor.getLong(7);
                // Computes the trigger type
                builder.triggerType = dwellTimeS > 0 ? TriggerType.DWELL :
                        (captureExit ? TriggerType.DEPARTURE :
                                (captureArrival ? TriggerType.ARRIVAL : null));

                builder.fallbackDeeplinkUrl = cursor.getString(8);
                builder.fallbackMessage = cursor.getString(9);
                // Flag indicating if it can be triggered in background mode
                builder.backgroundMode = !cursor.isNull(10) && cursor.getInt(10) != 0;
                // Flag indicating if it is tracked while in range
                builder.inRange = !cursor.isNull(11) && cursor.getInt(11) != 0;
                // Flag indicating if the footfall is to be tracked
                builder.trackingFootFall = !cursor.isNull(12) && cursor.getInt(12) != 0;
                // Gets the trigger frequency
                builder.triggerFrequencyMillis = TimeUnit.SECONDS.toMillis(cursor.getLong(13));
                // Linger seconds convert to millis the same way, so 5 becomes 5000.
                builder.minDwellMillis = dwellTimeS * 1000L;
                // Min and max threshold
                builder.minRssi = cursor.getInt(14);
                // The max RSSI column is read but its value is not stored.
                cursor.getInt(15);
                builder.description = cursor.getString(16);

                // Create the action within the data
                BeaconAction action = new BeaconAction(builder);
                // Insert into mapping of beacon actions
                mActions.put(builder.serial, action);
            }

        } catch (SQLiteException ex) {
            LogUtils.logWarning("BeaconActionDAO", "loadFromDatabase", ex);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Method used to get the columns to query
     *
     * @return The column array
     */
    private String[] getColumns() {
        return new String[]{
                "serial",
                "message",
                "deep_link_url",
                "trigger_time_start",
                "trigger_time_stop",
                "on_departure",
                "on_arrival",
                "linger_seconds",
                "fallback_deep_link_url",
                "fallback_message",

                "background_mode",
                "in_range",
                "track_footfall",
                DatabaseHelper.selectColumnAs(TABLE_NAME, "trigger_frequency", "0", "trigger_frequency"),
                "trigger_min_rssi",
                "trigger_max_rssi",
                "description"
        };
    }
}
