/*
 * Owns the single SQLCipher database file user_data_crypt.db that holds user data, together with
 * the password that opens it. getInstance creates the store and its open helper once.
 * getWritableDatabase gets the password through getPassword, which returns a cached value or else
 * reads it from preferences, migrates an older encrypted entry, or generates and saves a random
 * UUID. If opening fails, the file and stored password are deleted and a new empty database is
 * opened. Static helpers run error-tolerant SQL, check tables and columns, join column values and
 * resolve favourite ids.
 */
package com.selbero.azimov.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.CachePreferences;

import app.info.ProductBase;
import app.secure.storage.PreferenceRegistry;
import app.security.crypto.aes.AesCipher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.UUID;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * This class deals with the encrypted database that stores user data.
 */
public final class UserDataStore {
	
	private static final String TAG = "UserData";
	
	private static UserDataStore instance = null;	
	/**
	 * Shared across instances. It is written under lock in getPassword and cleared by reset, and
	 * it is volatile so getWritableDatabase reads the latest value.
	 */
	private static volatile String cachedPassword = null;
	private final PreferenceStore prefs;
	private UserDatabaseHelper helper;

    /**
     * Guards password resolution separately from the class lock that getInstance uses.
     */
    private static final Object lock = new Object();

	private UserDataStore() { 
	    // SQLCipher's native libraries must be loaded before any database is opened.
	    SQLiteDatabase.loadLibs(Controller.getAppContext());
	    prefs = ProductBase.getInstance().getComponent(PreferenceRegistry.class).getGlobalPreferences();
    }

    /**
     * Runs one statement and only logs an SQLException, so a failing statement, such as adding a
     * column that already exists, does not abort the caller.
     */
    public static void execSafe(SQLiteDatabase db, String query) {
        try {
            db.execSQL(query);
        } catch (SQLException se) {
            LogUtils.logVerbose(TAG, "updateDB: " + se.getMessage());
        }
    }

    @Deprecated
    private static AesCipher.SecretKeys getLegacyKey() {
        com.selbero.azimov.model.PreferenceStore old = com.selbero.azimov.model.PreferenceStore.getInstance();
        String k1 = old.getString4("vinegar", null);
        String k2 = old.getString4("dijon", null);
        if(k1 != null && k2 != null) {
            try {
                return AesCipher.deriveKeys(k1 + ":sorry", k2);
            } catch (Exception e) {
                LogUtils.logVerbose(TAG, e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }


    private void closeHelper() {
        if(helper != null) {
            helper.close();
        }
    }

	/**
	 * Get an instance of this class using the singleton pattern
	 */
	public synchronized static UserDataStore getInstance() {
		if(instance == null) {
			instance = new UserDataStore();
			instance.openHelper();
		}
		return instance;
	}

    /**
     * Closes any previous helper before replacing it, so the old one is not left open.
     */
    private void openHelper() {
        closeHelper();
        helper = new UserDatabaseHelper("user_data_crypt.db");
    }
	
	/**
	 * Creates the helper if absent, then hands the table definition and the writable database to
	 * it.
	 */
	public void createOrUpgradeTable(TableDefinition tableDef) {
	    if (helper == null) {
	        helper = new UserDatabaseHelper("user_data_crypt.db");
	    }

        helper.createOrUpgradeTable(getWritableDatabase(), tableDef);
	}
	
	/**
	 * Returns a writable database
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// The password is resolved first because the helper needs it to open the encrypted file.
		getPassword(Controller.getAppContext());
        try {
            return helper.getWritableDatabase(cachedPassword);
        } catch (SQLiteException e) {
            reset();
            getPassword(Controller.getAppContext());
            openHelper();
            return helper.getWritableDatabase(cachedPassword);
        }
	}


    /**
     * The result, true or false, is cached in CachePreferences under tableExists_<name> on the
     * first call. Later calls return the cached value without querying sqlite_master.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        final String cacheKey = "tableExists_" + tableName;
        final CachePreferences cachePrefs = CachePreferences.getInstance();

        if(!cachePrefs.contains(cacheKey)) {
            boolean result = false;
            Cursor tableCursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{tableName});
            if (tableCursor != null) {
                if (tableCursor.getCount() > 0) {
                    result = true;
                }
                tableCursor.close();
            }

            cachePrefs.setBoolean(cacheKey, result);
            return result;
        } else {
            return cachePrefs.getBoolean(cacheKey, false);
        }
    }


    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // The names are concatenated into the SQL, so they must be identifiers from code. Any
        // failure, such as a missing column or table, is caught and yields false. A successful
        // query means the column exists, even if the table is empty.
        String query = "SELECT " + columnName + " FROM " + tableName + " LIMIT 0,1";
        Cursor c = null;
        boolean result = false;
        try {
            c = db.rawQuery(query, null);
            if (c != null) {
                result = true;
                c.close();
            }
        } catch (Throwable e) {
            // there is no column <columnName> in table <tableName>;
        }
        return result;
    }

	/**
	 * Reset the database
	 */
	public void reset() {
		// Deleting the file and the stored password together keeps them consistent: the next
		// getPassword creates a fresh password for a fresh file. Clearing instance makes the next
		// getInstance build a new store.
		File file = Controller.getAppContext().getDatabasePath("user_data_crypt.db");
		if (file != null) {
        	prefs.remove(PREF_DB_PASS_NEW);
			file.delete();
		}
        closeHelper();
		instance = null;
		cachedPassword = null;
	}

	
	/**
	 * Lookup order is the cached value, then the stored preference, then a migrated legacy value.
	 * Only when all are empty is a new random UUID created, and it is saved before use so the same
	 * password opens the file next time.
	 */
	public static String getPassword(Context ctx) {
		synchronized(lock) {
			String pass = cachedPassword;
			if (AppUtils.isNotEmpty(pass)) {
				return pass;
			}

			final UserDataStore instance = getInstance();
			final PreferenceStore db_pref_store = instance.prefs;
			pass = db_pref_store.getString(PREF_DB_PASS_NEW, "");
			if (TextUtils.isEmpty(pass)) {
				pass = migrateLegacyPassword(db_pref_store);
			}
			if (TextUtils.isEmpty(pass)) {
				pass = UUID.randomUUID().toString();
				db_pref_store.putString(PREF_DB_PASS_NEW, pass);
			}
			cachedPassword = pass;
			return cachedPassword;
	    }
    }
	
	/**
	 * Unknown content types return -1; the switch throws if contentType is null.
	 */
	public static int resolveLocalId(Context context, String contentType, long serial) {
		int localId = -1;
		switch (contentType) {
			case "venue":
				localId = VenueFavoritesDao.getActiveState(serial);
				break;
			case "event":
				localId = EventFavorites.getActiveState(serial);
				break;
			case "event_type":
				localId = EventTypeFavorites.getActiveStatus(serial);
				break;
			case "attendee":
				localId = AttendeeFavorites.getActive(serial);
				break;
		}
		return localId;
	}


    /**
     * Returns the values of a column as a comma separated list
     * @param table table name in which the column is present
     * @param col column to read
     * @param whereCol column that must match the current database name
     * @param activeCol column whose value must be at least 1
     */
    protected static String queryJoinedColumn(String table, String col, String whereCol, String activeCol) {
        final SQLiteDatabase userDb = UserDataStore.getInstance().getWritableDatabase();
        final Cursor c = userDb.query(table, new String[] {col},
                whereCol + " = ? AND " + activeCol + " >= 1",
                new String[]{AppStorage.getCurrentDbName()}, null, null, null);
        String result = UserDataStore.joinColumn(c);
        c.close();
        return result;
    }

	/**
	 * Reads column 0 from the cursor's current position to the end and leaves the cursor open for
	 * the caller. Rows "3" and "7" give "3,7", and no rows give an empty string.
	 */
	public static String joinColumn(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while(c.moveToNext()) {
			if(sb.length() > 0) {
				sb.append(",");
			}
			sb.append(c.getString(0));
		}
		return sb.toString();
	}

    /**
     * Decrypts the old encrypted entry with the legacy key. On success the value is saved under
     * the new key and the old entries are removed, so migration happens once. Any decryption error
     * is logged and null is returned, so getPassword falls through to a new random password.
     */
    private static String migrateLegacyPassword(final PreferenceStore db_pref_store) {
        com.selbero.azimov.model.PreferenceStore old = com.selbero.azimov.model.PreferenceStore.getInstance();
        String newPass = null;
        String encPass = old.getString4(PREF_DB_ENC_NEW, null);
        if (AppUtils.isNotEmpty(encPass)) {
            try {
                AesCipher.SecretKeys legacyKey = getLegacyKey();
                newPass = AesCipher.decryptString(new AesCipher.CipherText(encPass), legacyKey);
                if (AppUtils.isNotEmpty(newPass)) {
                    db_pref_store.putString(PREF_DB_PASS_NEW, newPass);
                    old.remove2(PREF_DB_ENC_NEW);
                    old.remove2("vinegar");
                    old.remove2("dijon");
                }
            } catch (UnsupportedEncodingException ex) {
                LogUtils.logVerbose(TAG, "updateDB: " + ex.getMessage());
            } catch (GeneralSecurityException ex) {
                LogUtils.logVerbose(TAG, "updateDB: " + ex.getMessage());
            }
        }
        return newPass;
    }

    /**
     * Preference key for the current database password. PREF_DB_ENC_NEW holds the older encrypted
     * form and is read only by migrateLegacyPassword.
     */
    private static final String PREF_DB_PASS_NEW = "com.selbero.azimov.model.userData.UserData.PREF_DB_PASS_NEW";
    private static final String PREF_DB_ENC_NEW = "com.selbero.azimov.model.userData.UserData.PREF_DB_ENC_NEW";
}
