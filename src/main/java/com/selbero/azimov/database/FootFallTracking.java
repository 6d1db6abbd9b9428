/*
 * Records indoor position samples (latitude, longitude, level, signal strength, beacon major,
 * time) in the FootFallTracking table and uploads them to a configured URL in batches. save
 * inserts one row on a new background thread. uploadPendingRecords first checks the network and a
 * minimum interval, loads every stored row oldest first, sends them as one JSON array, and deletes
 * exactly the sent rows by UUID when the server answers status "success". pruneOldRecords trims
 * the table to the five newest rows. Times are held in memory as epoch milliseconds and stored as
 * UTC date-time strings.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;

import app.config.ConfigValues;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A footfall tracking record, stored locally and uploaded in batches.
 */
public class FootFallTracking extends SessionRecord {
    /**
     * A random UUID, generated once per new sample, that identifies the row for pruning and for
     * deletion after upload.
     */
    private String uuid;
    private double latitude;
    private double longitude;
    private int level;
    private int rssi;
    private String beaconMajor;
    /**
     * Epoch milliseconds. When a stored timestamp cannot be parsed back, the Cursor constructor
     * sets it to -1.
     */
    private long timestamp;
    /**
     * Captured when the object is built, so a later change of the current database name does not
     * move an unsaved sample.
     */
    private String pid;
    /**
     * Shared by all instances for the life of the process. It starts at 0, so the first check
     * after start-up passes when the network is up.
     */
    private static long lastUploadTime;

    public FootFallTracking(double latitude, double longitude, int level, int rssi, String beaconMajor, long timestamp) {
        this.uuid = UUID.randomUUID().toString();
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.rssi = rssi;
        this.beaconMajor = beaconMajor;
        this.timestamp = timestamp;
        this.pid = AppStorage.getCurrentDbName();
    }

    /**
     * Delete old records, i.e. keep a maximum of 5 most recent.
     */
    public static void pruneOldRecords() {
        // Has no pid filter, so it keeps the five newest rows across all database names. It orders
        // by the stored UTC date-time text.
        SQLiteDatabase db = getDatabase2();
        db.execSQL(
                "DELETE FROM FootFallTracking WHERE uuid NOT IN (" +
                        "  SELECT uuid" +
                        "  FROM (" +
                        "    SELECT uuid" +
                        "    FROM FootFallTracking" +
                        "    ORDER BY timestamp DESC" +
                        "    LIMIT 5" +
                        "  )" +
                        ");"
        );
    }

    public static List<FootFallTracking> loadAll() {
        SQLiteDatabase db = getDatabase2();

        // Reads every row regardless of pid, ordered oldest first.
        Cursor c =
                db.query(
                        "FootFallTracking",
                        columns(),
                        null,
                        null,
                        null,
                        null,
                        "timestamp ASC"
                );

        int size = c.getCount();

        List<FootFallTracking> records = new ArrayList<>(size);

        while (c.moveToNext()) {
            FootFallTracking location = new FootFallTracking(c);
            records.add(location);
        }

        c.close();

        return records;
    }

    private static String[] columns() {
        return new String[]{
                "uuid",
                "lat",
                "lng",
                "level",
                "rssi",
                "beacon_major",
                "timestamp",
                "pid"
        };
    }

    private static long uploadIntervalMillis() {
        // The config value is in seconds; for example, 60 becomes 60000 ms. The 1000L makes the
        // multiplication run in long arithmetic.
        return ConfigValues.indoorFootfallTrackSyncDelay() * 1000L;
    }

    public static boolean isUploadEnabled() {
        return ConfigValues.indoorFootfallTrackingEnabled();
    }

    private static boolean shouldUpload() {
        // The network is checked first, so being offline does not use up the interval.
        boolean onlineStatus = NetworkUtils.isNetworkAvailable();

        if (onlineStatus == false)
            return false;

        long now = System.currentTimeMillis();

        // Strictly greater than the interval: with a 60 s interval and a last upload at t = 0, a
        // call at 30 s returns false and one at 61 s returns true. The time is stamped before any
        // request is sent, so a failed or empty upload still waits a full interval.
        if (now - lastUploadTime > uploadIntervalMillis()) {
            lastUploadTime = now;

            return true;
        }

        return false;
    }

    public static void uploadPendingRecords() {
        if (shouldUpload() == false)
            return;

        final List<FootFallTracking> records = loadAll();
        int size = records.size();

        // An empty table sends nothing, but shouldUpload has already advanced lastUploadTime.
        if (size == 0)
            return;

        JSONArray array = new JSONArray();

        for (FootFallTracking record : records) {
            try {
                JSONObject obj = new JSONObject();

                obj.put("beacon_major", record.getBeaconMajor());
                // lastUpdated is sent as epoch milliseconds, accuracy carries the RSSI, and name
                // is the device model.
                obj.put("lastUpdated", record.getTimestamp());
                obj.put("latitude", record.getLatitude());
                obj.put("longitude", record.getLongitude());
                obj.put("pid", record.getPid());
                obj.put("cid", AppStorage.getAppCode(Controller.getAppContext()));
                obj.put("level", record.getLevel());
                obj.put("uuid", record.getUuid());
                obj.put("accuracy", record.getRssi());
                obj.put("name", android.os.Build.MODEL);
                array.put(obj);
            } catch (JSONException e) {
                LogUtils.logWarning(FootFallTracking.class.getSimpleName(), "Error while writing FootFallTracking JSON Array");
            }
        }

        String footFallUrl = ConfigValues.indoorFootfallTrackUrl();

        ApiRequest request = ApiRequest.create(Controller.getAppContext(), footFallUrl);
        request.withJsonArray(array);
        request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                if (success == false)
                    return;
                if (response == null)
                    return;

                // A missing status defaults to "error". Any answer other than "success", a failed
                // request or a null response keeps every row for the next attempt.
                String status = response.optString("status", "error");

                if (status.equals("success")) {
                    // After success only the rows that were sent are deleted; rows saved since
                    // then stay for the next upload.
                    deleteRecords(records);
                }
            }
        });
        request.execute();
    }

    /**
     * Issues one delete per UUID, so only rows that were loaded before the upload are removed.
     */
    private static void deleteRecords(List<FootFallTracking> records) {
        SQLiteDatabase db = getDatabase2();
        for (FootFallTracking record : records) {
            db.delete("FootFallTracking", "uuid = ?", new String[]{record.getUuid()});
        }
    }

    public String getBeaconMajor() {
        return beaconMajor;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLevel() {
        return level;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPid() {
        return pid;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns at once, and the insert runs on its own thread, so a loadAll straight after may not
     * yet see this row. The millisecond time is converted to a UTC date-time string for storage.
     */
    public void save() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getDatabase2();
                ContentValues values = new ContentValues();

                values.put("uuid", FootFallTracking.this.getUuid());
                values.put("lat", FootFallTracking.this.getLatitude());
                values.put("lng", FootFallTracking.this.getLongitude());
                values.put("level", FootFallTracking.this.getLevel());
                values.put("rssi", FootFallTracking.this.getRssi());
                values.put("beacon_major", FootFallTracking.this.getBeaconMajor());
                values.put("timestamp", DateUtils2.DateValue.of(new Date(FootFallTracking.this.getTimestamp())).getUtcDateTime());
                values.put("pid", FootFallTracking.this.getPid());

                db.insert("FootFallTracking", null, values);
            }
        });

        thread.start();
    }

    @Override
    public String toString() {
        return "FootFallTracking{" +
                "mPid='" + pid + '\'' +
                ", mTimestamp=" + timestamp +
                ", mBeaconMajor='" + beaconMajor + '\'' +
                ", mRssi=" + rssi +
                ", mLevel=" + level +
                ", mLong=" + longitude +
                ", mLat=" + latitude +
                ", mUUID='" + uuid + '\'' +
                '}';
    }

    /**
     * Rebuilds a sample from a row selected with columns(); columns are looked up by name, so
     * their order in the cursor does not matter.
     */
    public FootFallTracking(Cursor c) {
        this.uuid = c.getString(c.getColumnIndex("uuid"));
        this.latitude = c.getDouble(c.getColumnIndex("lat"));
        this.longitude = c.getDouble(c.getColumnIndex("lng"));
        this.level = c.getInt(c.getColumnIndex("level"));
        this.rssi = c.getInt(c.getColumnIndex("rssi"));
        this.beaconMajor = c.getString(c.getColumnIndex("beacon_major"));

        Date date = DateUtils2.parseUtcDateTime(c.getString(c.getColumnIndex("timestamp")));
        long timestamp = date == null ? -1 : date.getTime();

        this.timestamp = timestamp;
        this.pid = c.getString(c.getColumnIndex("pid"));
    }
}
