package app.beacon;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.DatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Beacon manager class implementation
 */
public class BeaconManager implements AppStorage.Listener {
    /**
     * Data-Access-Object for beacon information
     */
    private BeaconDeviceDao deviceDao;
    /**
     * Data-Access-Object for beacon link information
     */
    private BeaconLinkDao linkDao;
    /**
     * Data-Access-Object for beacon action information
     */
    private BeaconActionDao actionDao;

    /**
     * The default constructor; registers itself as storage listener
     */
    public BeaconManager() {
        AppStorage.addListener(this);
    }

    /**
     * Getter for attribute {@link #actionDao}
     *
     * @return The value of attribute
     */
    public BeaconActionDao getActionDao() {
        // Lazy creation is not synchronized, so concurrent first calls may each create a separate
        // instance.
        if (actionDao == null) {
            actionDao = new BeaconActionDao();
        }

        return actionDao;
    }

    @Override
    public void onChanged() {
        // Get the open database to load from
        DatabaseHelper helper = DatabaseManager.getOpenDatabase();

        if (helper != null) {
            // The database to load
            SQLiteDatabase db = helper.getDatabase();
            // The dao objects
            BeaconActionDao actionDao = getActionDao();
            BeaconDeviceDao deviceDao = getDeviceDao();
            BeaconLinkDao linkDao = getLinkDao();

            // Load the dao objects
            actionDao.load(db);
            deviceDao.load(db);
            linkDao.load(db);
        }
    }

    /**
     * Getter for attribute {@link #deviceDao}
     *
     * @return The value of attribute
     */
    public BeaconDeviceDao getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = new BeaconDeviceDao(this);
        }

        return deviceDao;
    }

    /**
     * Getter for attribute {@link #linkDao}
     *
     * @return The value of attribute
     */
    public BeaconLinkDao getLinkDao() {
        if (linkDao == null) {
            linkDao = new BeaconLinkDao(this);
        }

        return linkDao;
    }
}
