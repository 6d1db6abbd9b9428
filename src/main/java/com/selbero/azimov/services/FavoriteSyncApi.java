/*
 * Two-way favorites sync. Unsynced favorite rows from local tables are gathered into a JSON
 * payload and sent to the favorite_sync endpoint, and the server's reply is written back into the
 * local favorites tables. requestSync checks that the feature is on and the database is idle, then
 * runs syncFavorites on a worker thread. syncFavorites picks one SyncHandler, whose buildPayload
 * fills a map from table name to the local row ids it sent. The same map is handed to
 * applyResponse, which marks exactly those rows synced after a successful reply. Changed objects
 * are announced on the EventBus as a FavoriteChange, and each finished request posts a SyncResult.
 */
package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.favorite2.FavoriteChange.FavoriteChangeItem;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.database.TimedItem;
import com.selbero.azimov.database.VenueFavoritesDao;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.voting.VotingSettings;

import app.config.ConfigValues;
import app.extensions.LogHelper;
import app.favorites.FavoriteStore;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncApi {

    /**
     * Filled lazily by getInstance and reset by clearInstance; the concrete class comes from the
     * product's createHelpProvider, so a subclass can replace the protected hooks below.
     */
    protected static FavoriteSyncApi instance;

    /**
     * These names serve both as JSON keys in the payload and the reply and as switch labels in
     * DefaultSyncHandler; a name with no matching case yields a null cursor and is skipped when
     * building.
     */
    private final String[] tableNames = new String[]{
            "schedule_list",
            "index_list",
            "venue_list",
            "attendee_list"
    };

    /**
     * Schedule favorites from the server reply are saved through this store; the other tables go
     * straight to their DAO classes.
     */
    public final FavoriteStore dispatcher = new FavoriteStore();

    public boolean enabled;

    /**
     * Drops the cached instance so the next getInstance call builds a new one from ProductBase.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static FavoriteSyncApi getInstance() {
        if (instance == null) {
            instance = ProductBase.getInstance().createHelpProvider();
        }
        return instance;
    }

    /**
     * Runs on a worker thread (see requestSync). The handler and finishedIds are created once and
     * shared between building the request and applying its reply, so only rows that were actually
     * sent get marked synced. If the request fails, applyResponse is skipped and those rows stay
     * unsynced for the next attempt.
     */
    protected void syncFavorites(final BooleanCallback callback) {
        final SyncHandler handler = createSyncHandler();

        final Map<String, List<Integer>> finishedIds = new HashMap<>();

        // request
        final JSONObject postJson = new JSONObject();
        // Empty only when every table's cursor was null or had no rows; a table whose rows were
        // all filtered out still adds an empty array and so forces a POST.
        final JSONObject favoritesJson = handler.buildPayload(finishedIds);
        ApiRequest request = EbApiRequest.create(ApiUrl.favorite_sync);

        // if there is nothing to send to the server, do a get request, otherwise do a
        // post request with the favorites data
        if (favoritesJson.length() == 0) {
            // With nothing local to upload, a plain GET still fetches server-side changes for
            // applyResponse.
            request.get();
        } else {
            // prepare json body
            String version = UserPreferences.getDefault()
                    .getString("PREF_FAVORITES_SYNC_VERSION", null);
            // The body has the shape {"version": stored sync version, "favorites": {table:
            // [...]}}; a JSONException is only logged, and the request is sent with whatever keys
            // were put before it.
            try {
                postJson.put("version", version);
                postJson.put("favorites", favoritesJson);
            } catch (JSONException e) {
                LogHelper.logMessage("FavoriteSyncApi", "JSONException: " + e.getMessage());
            }

            request.withJsonObject(postJson);
        }

        // add callback
        request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                // Success alone gates applying the reply; the SyncResult event and the caller's
                // callback fire on both outcomes, in that order.
                if (success) {
                    handler.applyResponse(json, finishedIds);
                }
                EventBus.post(new SyncResult(success));
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });

        // execute request
        request.withVersionKey("PREF_FAVORITES_SYNC_VERSION");
        // This is the same preference key that getLastSyncTime reads.
        request.withCacheKey("PREF_FAVORITES_SYNC_LAST_TIMESTAMP");
        request.execute();
    }

    /**
     * Entry point for callers. A disabled endpoint reports true to the callback without syncing.
     * An empty database, a running download or an attendee sync reports false, and nothing is
     * sent. Otherwise the sync is queued on the default thread pool, and the callback fires later
     * from the request's result.
     */
    public void requestSync(final BooleanCallback callback) {
        if (!this.isEnabled()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        // check what's going on
        if (DatabaseManager.isDatabaseEmpty() || DatabaseManager.isDownloading() || AttendeeApi
                .getInstance().isSyncing()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // run
        ThreadPools.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                syncFavorites(callback);
            }
        });
    }

    /**
     * Reads a config flag only; requestSync does not consult it and relies on isEnabled instead.
     */
    public boolean isAvailable() {
        return ConfigValues.favoriteSyncOnClick();
    }

    public boolean isEnabled() {
        return ApiUrl.favorite_sync.isEnabled();
    }

    /**
     * With voting enabled, vote sync replaces favorites sync entirely: only the vote_list key is
     * sent and applied, with the voting key as owner id. Otherwise the tables from getTableNames
     * are synced.
     */
    protected SyncHandler createSyncHandler() {
        VotingSettings votingSettings = new VotingSettings();
        if (votingSettings.isVotingEnabled()) {
            return new VoteSyncHandler(votingSettings.getVotingKey());
        }

        return new DefaultSyncHandler();
    }

    /**
     * Wraps the changed objects, with this instance as source, into one event; DefaultSyncHandler
     * calls it on the main thread, and VoteSyncHandler calls it directly from the response
     * callback.
     */
    protected void dispatchFavorites(final List<FavoriteChangeItem> changes) {
        EventBus.post(new FavoriteChange(changes, this));
    }

    /**
     * Turns each accepted cursor row into {object_id, timestamp, value} under the key type, and
     * records the row's local id in finishedIds[type]. Columns are read by position: 0 local row
     * id, 1 object id, 2 UTC timestamp string, 3 value flags. For example, two accepted
     * schedule_list rows with ids 5 and 7 give finishedIds {schedule_list=[5, 7]} and a
     * two-element array in postJson. The cursor is closed in the finally block, so callers hand it
     * over here.
     */
    protected void appendFavoriteRows(String type, JSONObject postJson, Cursor cursor,
            Map<String, List<Integer>> finishedIds, EntryFilter filter) {
        try {
            // A null or empty cursor adds neither a JSON key nor an id list.
            if (cursor != null && cursor.getCount() > 0) {
                FieldNames fieldNames = new FieldNames();
                String objectIdFieldName = fieldNames.getFieldName(FavoriteField.object_id);
                String timeStampFieldKey = fieldNames.getFieldName(FavoriteField.timestamp);
                String valueFieldKey = fieldNames.getFieldName(FavoriteField.value);

                JSONArray favoritesArray = new JSONArray();

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    long objectId = cursor.getInt(1);
                    String timestampUTC = cursor.getString(2);
                    int sessionFlags = cursor.getInt(3);

                    // filter
                    if (!filter.accepts(objectId)) {
                        // Rejected rows are neither sent nor recorded, so they stay unsynced.
                        continue;
                    }

                    // add to list
                    if (finishedIds.get(type) == null) {
                        finishedIds.put(type, new ArrayList<Integer>(cursor.getCount()));
                    }
                    finishedIds.get(type).add(id);

                    JSONObject favoriteJson = new JSONObject();

                    favoriteJson.put(objectIdFieldName, objectId);
                    // Stored timestamps use the UTC datetime format; the server receives them
                    // reformatted as ISO 8601.
                    favoriteJson.put(timeStampFieldKey,
                            DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(timestampUTC)));
                    favoriteJson.put(valueFieldKey, sessionFlags);
                    favoritesArray.put(favoriteJson);
                }

                // Written even when the filter rejected every row, giving an empty array.
                postJson.put(type, favoritesArray);
            }
        } catch (JSONException e) {
            // Errors are logged and not rethrown, so the caller goes on to the next table.
            LogHelper.logMessage("FavoriteSyncApi",
                    "Error when building the favorites JSON payload: " + e.getMessage());
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Hook for subclasses to change which tables DefaultSyncHandler syncs; it is read once, when a
     * handler is constructed.
     */
    protected String[] getTableNames() {
        return tableNames;
    }

    public boolean allowsWrite() {
        return true;
    }

    /**
     * When this returns false, handlers skip writing server favorites but still mark the sent rows
     * synced.
     */
    protected boolean allowsApply() {
        return true;
    }

    /**
     * The type argument is not used: the one timestamp stored under the request's cache key is
     * returned for every type, or null if none was stored.
     */
    public Date getLastSyncTime(String type) {
        String timeUtc = UserPreferences.getDefault().getString("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", null);

        return timeUtc != null ? DateUtils2.DateValue.fromUtc(timeUtc).getDate() : null;
    }

    /**
     * Maps FavoriteField constants to JSON keys for outgoing items; applyResponse reads incoming
     * keys as literal strings, so renaming a key here changes only the request side.
     */
    public static class FieldNames {
        private Map<FavoriteField, String> fieldNames = new HashMap<FavoriteField, String>();

        public FieldNames() {
            fieldNames.put(FavoriteField.event_id, "event_id");
            fieldNames.put(FavoriteField.version, "version");
            fieldNames.put(FavoriteField.object_id, "object_id");
            fieldNames.put(FavoriteField.timestamp, "timestamp");
            fieldNames.put(FavoriteField.value, "value");
        }

        public String getFieldName(FavoriteField field) {
            return fieldNames.get(field);
        }
    }

    protected enum FavoriteField {
        event_id,
        version,
        object_id,
        timestamp,
        value
    }

    public enum FavoriteType {
        event,
        venue,
        index,
        attendee
    }

    /**
     * Decides per object id whether an unsynced row goes into the payload.
     */
    protected interface EntryFilter {
        boolean accepts(long objectId);
    }

    public class AcceptAllFilter implements EntryFilter {
        @Override
        public boolean accepts(long objectId) {
            return true;
        }
    }

    /**
     * Accepts an object only when the entity of the given type, built from its id, returns ownerId
     * from getDetailsDisplayType. VoteSyncHandler uses it to send only index entries matching the
     * voting key.
     */
    private class OwnerFilter implements EntryFilter {
        private String type;
        private String ownerId;

        private OwnerFilter(String type, String ownerId) {
            this.type = type;
            this.ownerId = ownerId;
        }

        @Override
        public boolean accepts(long objectId) {
            DataObject dataObject = EntityUtils.createEntity(type, objectId);
            return ownerId.equals(dataObject.getDetailsDisplayType());
        }
    }

    /**
     * Handles every table from getTableNames, captured when the handler is created.
     */
    protected class DefaultSyncHandler implements SyncHandler {
        protected final String[] types = getTableNames();

        /**
         * Queries each table's unsynced rows and appends them with no filtering; a type name
         * without a case here leaves the cursor null, which appendFavoriteRows treats as empty.
         */
        @Override
        public JSONObject buildPayload(Map<String, List<Integer>> finishedIds) {
            JSONObject postJson = new JSONObject();

            for (String type : types) {
                Cursor cursor = null;
                EntryFilter filter = new AcceptAllFilter();

                // update the json payload
                switch (type) {
                    case "schedule_list":
                        cursor = EventFavorites.queryUnsynced();
                        break;
                    case "index_list":
                        cursor = EventTypeFavorites.getUnsynchronisedFavorites();
                        break;
                    case "venue_list":
                        cursor = VenueFavoritesDao.queryUnsynchronised();
                        break;
                    case "attendee_list":
                        cursor = AttendeeFavorites.queryUnsynced();
                        break;
                }
                appendFavoriteRows(type, postJson, cursor, finishedIds, filter);
            }

            return postJson;
        }

        /**
         * Work moves to the default pool, so the request callback returns before the database is
         * touched; the SyncResult posted by syncFavorites can therefore arrive before these writes
         * finish.
         */
        @Override
        public void applyResponse(JSONObject json, final Map<String, List<Integer>> finishedIds) {
            // process the response
            ThreadPools.getDefaultPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String type : types) {
                            // Looked up again for each type; a reply without a favorites object
                            // skips the writes but still reaches the mark-synced step below.
                            final JSONObject favoritesJson = json.optJSONObject("favorites");
                            if (allowsApply() && favoritesJson != null) {
                                JSONArray favoritesArray = favoritesJson.optJSONArray(type);

                                if (favoritesArray != null && favoritesArray.length() > 0) {
                                    final List<FavoriteChangeItem> favorites = new ArrayList<>();

                                    // persist changes
                                    SQLiteDatabase db = SessionRecord.getDatabase2();

                                    try {
                                        // One transaction per table, so all of its server items
                                        // commit together. A JSONException from getJSONObject
                                        // leaves setTransactionSuccessful uncalled, so
                                        // endTransaction rolls back and the outer catch stops all
                                        // remaining tables.
                                        db.beginTransaction();

                                        // for each item on the list
                                        for (int i = 0; i < favoritesArray.length(); i++) {
                                            JSONObject item = favoritesArray.getJSONObject(i);
                                            long objectId;
                                            int value;
                                            String timestamp;

                                            try {
                                                // read only values we need
                                                objectId = item.getLong("object_id");
                                                value = item.getInt("value");
                                                timestamp = item.getString("timestamp");
                                            } catch (JSONException e) {
                                                // skip invalid items
                                                LogHelper.logMessage("FavoriteSyncApi",
                                                        "processSyncResponse: Invalid json in favorites array item: "
                                                                + i + ": " + String
                                                                .valueOf(json));
                                                // An item missing object_id, value or timestamp is
                                                // skipped, and the rest of the table still commits.
                                                continue;
                                            }

                                            Date localDateTimestamp;

                                            // try to parse date
                                            localDateTimestamp = DateUtils2
                                                    .parseUtcDateTime(timestamp);
                                            // The server may send either the UTC datetime format
                                            // or ISO 8601. An ISO value is converted, so the DAOs
                                            // below receive the UTC datetime string. If neither
                                            // format parses, the date stays null and the raw
                                            // string is passed on.
                                            if (localDateTimestamp == null) {
                                                // If the date fails to parse we fall back to parsing the time in Iso8601
                                                localDateTimestamp = DateUtils2
                                                        .parseIso8601(timestamp);
                                                if (localDateTimestamp != null) {
                                                    timestamp = DateUtils2
                                                            .formatUtcDateTime(
                                                                    localDateTimestamp);
                                                }
                                            }

                                            DataObject dataObject;

                                            switch (type) {
                                                case "schedule_list":
                                                    // persist
                                                    Event2 event = new Event2(objectId);
                                                    TimedItem item1 = new TimedItem(
                                                            localDateTimestamp, event,
                                                            value);

                                                    // Schedule items go through the FavoriteStore with
                                                    // the parsed Date, unlike the other tables, which
                                                    // take the timestamp string.
                                                    dispatcher
                                                            .saveFavorite(item1, 1, null);

                                                    // set the changed data object
                                                    dataObject = event;
                                                    break;
                                                case "index_list":
                                                    EventType eventType = new EventType(objectId);

                                                    // persist
                                                    EventTypeFavorites.addFavoriteWithStatus(eventType,
                                                            1, value, timestamp);

                                                    // set the changed data object
                                                    dataObject = eventType;
                                                    break;
                                                case "venue_list":
                                                    Venue venue = new Venue(objectId);

                                                    // persist
                                                    VenueFavoritesDao
                                                            .saveFavorite(venue, 1,
                                                                    null, value, timestamp);

                                                    // set the changed data object
                                                    dataObject = venue;
                                                    break;
                                                case "attendee_list":
                                                    Attendee attendee = new Attendee(objectId);

                                                    // persist
                                                    AttendeeFavorites
                                                            .enqueueSyncLegacy(attendee, 1, value,
                                                                    timestamp);

                                                    // set the changed data object
                                                    dataObject = attendee;
                                                    break;
                                                default:
                                                    // Unknown types still add a change entry, carrying a
                                                    // null data object.
                                                    dataObject = null;
                                                    break;
                                            }

                                            // add the data object representing this change
                                            favorites.add(new FavoriteChangeItem(dataObject));
                                        }

                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }

                                    // Listeners are notified only after the commit, and on the
                                    // main thread.
                                    AppUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dispatchFavorites(favorites);
                                        }
                                    });
                                }
                            }

                            // Runs for every type whose rows were sent, whether or not the reply
                            // carried data for it, so a successful reply clears the sent rows'
                            // unsynced state.
                            List<Integer> ids = finishedIds.get(type);
                            if (ids != null && !ids.isEmpty()) {
                                switch (type) {
                                    case "schedule_list":
                                        EventFavorites.markSynced(ids);
                                        break;
                                    case "index_list":
                                        EventTypeFavorites.markEventTypesSynchronised(ids);
                                        break;
                                    case "venue_list":
                                        VenueFavoritesDao.markSynchronised(ids);
                                        break;
                                    case "attendee_list":
                                        AttendeeFavorites.markSynced(ids);
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogHelper.logMessage("FavoriteSyncApi",
                                "Error when reading the favorites sync response:" + e
                                        .getMessage());
                    }
                }
            });
        }
    }

    /**
     * Used instead of favorites sync when voting is on. Only event-type favorites that pass an
     * OwnerFilter for the voting key are sent, under the key vote_list, and vote_list items from
     * the reply are written back as event-type favorites.
     */
    protected class VoteSyncHandler implements SyncHandler {
        private final String[] voteTypes = new String[]{"vote_list"};

        private String ownerId;

        public VoteSyncHandler(String ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public JSONObject buildPayload(Map<String, List<Integer>> finishedIds) {
            JSONObject postJson = new JSONObject();

            for (String type : voteTypes) {
                Cursor cursor = null;
                EntryFilter filter = new OwnerFilter("index", this.ownerId);

                // update the json payload
                if (type.equals("vote_list")) {
                    cursor = EventTypeFavorites.getUnsynchronisedFavorites();
                }
                appendFavoriteRows(type, postJson, cursor, finishedIds, filter);
            }

            return postJson;
        }

        /**
         * Unlike DefaultSyncHandler, this runs on the response callback's thread, with no
         * transaction and no skipping of bad items. A missing object_id, value or timestamp throws
         * and is logged by the outer catch; items already written stay in place, and the sent rows
         * are not marked synced.
         */
        @Override
        public void applyResponse(JSONObject json, Map<String, List<Integer>> finishedIds) {
            try {
                for (String type : voteTypes) {
                    final JSONObject favoritesJson = json.optJSONObject("favorites");
                    if (allowsApply() && favoritesJson != null) {
                        JSONArray favoritesArray = favoritesJson.optJSONArray(type);

                        if (favoritesArray != null && favoritesArray.length() > 0) {
                            final List<FavoriteChangeItem> favorites = new ArrayList<>();

                            // for each item on the list
                            for (int i = 0; i < favoritesArray.length(); i++) {
                                JSONObject item = favoritesArray.getJSONObject(i);

                                // read only values we need
                                long objectId = item.getLong("object_id");
                                int value = item.getInt("value");
                                String timestamp = item.getString("timestamp");

                                DataObject dataObject = null;
                                if (type.equals("vote_list")) {
                                    EventType eventType = new EventType(objectId);

                                    // persist
                                    EventTypeFavorites.addFavoriteWithStatus(eventType, 1, value, timestamp);

                                    // set the changed data object
                                    dataObject = eventType;
                                }

                                // add the data object representing this change
                                favorites.add(new FavoriteChangeItem(dataObject));
                            }

                            dispatchFavorites(favorites);
                        }
                    }

                    List<Integer> ids = finishedIds.get(type);
                    if (ids != null && !ids.isEmpty()) {
                        if (type.equals("vote_list")) {
                            EventTypeFavorites.markEventTypesSynchronised(ids);
                        }
                    }
                }
            } catch (JSONException e) {
                LogHelper.logException("FavoriteSyncApi", "Error when reading the favorites sync response", e);
            }
        }
    }

    /**
     * Contract between syncFavorites and a sync strategy: buildPayload is called first and fills
     * finishedIds, then, only after a successful request, applyResponse receives the reply
     * together with that same map.
     */
    protected interface SyncHandler {
        JSONObject buildPayload(Map<String, List<Integer>> finishedIds);

        void applyResponse(JSONObject json, Map<String, List<Integer>> finishedIds);
    }

    /**
     * Posted once per finished request; its flag reports the request outcome, not whether applying
     * the reply succeeded.
     */
    public static class SyncResult {
        private final boolean success;

        public SyncResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
