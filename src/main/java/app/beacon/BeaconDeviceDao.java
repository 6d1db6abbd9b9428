package app.beacon;

import android.database.Cursor;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import app.callback2.Callback;
import app.info.AppInfoObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Beacon Device Data-Access-Object implementation
 */
public class BeaconDeviceDao implements Callback<BeaconDevice>, AppInfoObserver {

    /**
     * The beacon devices of the current states
     */
    private final Map<String, BeaconDevice> devicesBySerial = new ConcurrentHashMap<>();
    /**
     * The beacon manager
     */
    private final BeaconManager manager;

    /**
     * The default constructor
     *
     * @param manager The manager instance to which this belongs
     */
    protected BeaconDeviceDao(BeaconManager manager) {
        this.manager = manager;
    }

    /**
     * Finds the device by the original serial
     *
     * @param originalSerial The serial of the original device
     * @return The device instance
     */
    public BeaconDevice findByOriginalSerial(String originalSerial) {
        // A null or empty serial always gives null. Otherwise this is a linear scan, and the first
        // match in map iteration order is returned.
        if (AppUtils.isNotEmpty(originalSerial)) {
            for (Map.Entry<String, BeaconDevice> entry : devicesBySerial.entrySet()) {
                BeaconDevice device = entry.getValue();

                if (originalSerial.equals(device.getOriginalSerial())) {
                    return device;
                }
            }
        }

        return null;
    }

    public BeaconDevice getBySerial(String serial) {
        return devicesBySerial.get(serial);
    }

    public void load(SQLiteDatabase db) {
        if (db == null) {
            LogUtils.logWarning(this, "Database is null");
            return;
        }

        // Extract the beacon devices from the database
        final List<BeaconDevice> devices =
                queryDevices(db, getColumns(), "beacon_device");

        // Clearing and refilling happen under one lock. Readers of the concurrent map are not
        // locked, however, and can still see it partly filled.
        synchronized (devicesBySerial) {
            // Clear the beacon mapping and fill it with new one
            devicesBySerial.clear();

            for (BeaconDevice device : devices) {
                // Map the beacon to the states
                devicesBySerial.put(device.getSerial(), device);
            }
        }
    }

    /**
     * Getter for the columns definition
     *
     * @return The column names
     */
    private String[] getColumns() {
        return new String[]{
                "serial",
                "major",
                "minor",
                "label",
                DatabaseHelper.selectColumnAs("beacon_device",
                        "original_serial", "-1", "original_serial")};
    }

    /**
     * Gets a list of BeaconDevice from the table
     *
     * @param db                   The database to use
     * @param query                the list of columns to query
     * @param tableBeaconConfig    the table to query
     * @return the list of beaconDevices
     */
    private List<BeaconDevice> queryDevices(SQLiteDatabase db, final String[] query,
                                            final String tableBeaconConfig) {
        // Store the beacon devices
        final List<BeaconDevice> beaconDevices = new ArrayList<>();

        // Define the cursor data
        Cursor cursor = null;

        try {
            // Query the given data
            cursor = db.query(tableBeaconConfig, query, null, null, null, null, null);

            while (cursor.moveToNext()) {
                // Define the beacon data
                String serial = cursor.getString(0), major = cursor.getString(1),
                        minor = cursor.getString(2), label = cursor.getString(3);
                String originalSerial = cursor.getString(4);

                // Creates the beacon device
                BeaconDevice beaconDevice =
                        new BeaconRegion(manager, originalSerial, serial, major, minor, label);

                // Add the device to the collection
                beaconDevices.add(beaconDevice);
            }

        } catch (SQLiteException ex) {
            // On a query error the rows read so far are still returned and loaded.
            LogUtils.logWarning("BeaconDAO", "getBeaconDevicesFromCursor", ex);
        } finally {
            CursorUtils.close(cursor);
        }

        return beaconDevices;
    }

}
