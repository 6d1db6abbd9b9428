package app.beacon;

import android.database.Cursor;

import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.LogUtils;

import app.info.AppInfoObserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Beacon Link Data-Access-Object implementation
 */
public class BeaconLinkDao implements AppInfoObserver {

    /**
     * Columns of the link table
     */
    static final private String[] LINK_TABLES = {"beacon_action", "beacon_device"};
    /**
     * Store the beacon devices of the action
     */
    private Map<String, Set<BeaconDevice>> devicesByAction = new ConcurrentHashMap<>();
    /**
     * Store the beacon actions associated with the device
     */
    private Map<String, Set<BeaconAction>> actionsByDevice = new ConcurrentHashMap<>();
    /**
     * The beacon manager
     */
    private final BeaconManager manager;

    /**
     * The default constructor
     *
     * @param manager The manager instance to which this belongs
     */
    protected BeaconLinkDao(BeaconManager manager) {
        this.manager = manager;
    }

    /**
     * Getter for the actions of the given device
     *
     * @return The BeaconAction of the device
     */
    public Set<BeaconAction> getActions(String serial) {
        Set<BeaconAction> actions = actionsByDevice.get(serial);

        // Checks for the actions
        if (actions == null) {
            // Create new actions
            actions = new HashSet<>();
        }

        return actions;
    }

    public void load(SQLiteDatabase db) {
        if (db == null) {
            LogUtils.logWarning(this, "Database is null");
            return;
        }

        // Clear the current data
        devicesByAction.clear();
        actionsByDevice.clear();

        // Get the action and device dao
        BeaconActionDao actionDao = manager.getActionDao();
        BeaconDeviceDao deviceDao = manager.getDeviceDao();

        // Define the cursor value
        Cursor cursor = null;

        try {
            cursor = db.query("beacon_device_beacon_action_links",
                    LINK_TABLES, null, null, null, null, null);

            while (cursor.moveToNext()) {
                // Define the data
                String serialDevice = cursor.getString(1);
                // Column 0 is the action serial and column 1 the device serial, matching the order
                // of LINK_TABLES.
                String serialAction = cursor.getString(0);

                // Get the actions for the devices
                Set<BeaconAction> actions = actionsByDevice.get(serialDevice);

                // Create a new set if none was found
                if (actions == null) {
                    actions = new HashSet<>();
                }

                // Get the action by the given SERIAL
                BeaconAction action = actionDao.getBySerial(serialAction);

                // Add the action within the mapping
                if (action != null) {
                    actions.add(action);
                }

                // Updates the device action mapping
                actionsByDevice.put(serialDevice, actions);

                // Get the devices for the action
                Set<BeaconDevice> devices = devicesByAction.get(serialAction);

                // Create a new set if none was found
                if (devices == null) {
                    devices = new HashSet<>();
                }

                // Get the device for the action
                BeaconDevice device = deviceDao.findByOriginalSerial(serialDevice);

                // Add the device within the set
                if (device != null) {
                    devices.add(device);
                }

                // Put the devices within the mapping
                devicesByAction.put(serialAction, devices);
            }

        } catch (SQLiteException ex) {
            LogUtils.logWarning("BeaconLinkDAO", "loadFromDatabase", ex);
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
