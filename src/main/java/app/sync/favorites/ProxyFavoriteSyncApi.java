package app.sync.favorites;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.database.TimedItem;
import com.selbero.azimov.database.VenueFavoritesDao;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.FavoritesProvider;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.favorites.FavoriteStore;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.config.proxy.ProxyConfig;
import app.proxy.registration.ProxyRegistrationApi;
import app.proxy.registration.ProxyRegistrationSyncApi;
import app.sync.types.ClusterGroupExceptionsKt;
import app.sync.types.ProxyUrlBuilder;
import app.sync.types.SyncType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONException;
import org.json.JSONObject;

/** Api for syncing favorites with an external endpoint. */
public class ProxyFavoriteSyncApi extends FavoriteSyncApi {
    /** Proxy configuration settings. */
    final private ProxyConfig settings = new ProxyConfig();
    /** Parser for proxy request/response data. */
    protected final FavoriteSyncParser parser = new FavoriteSyncParser(settings);

    /**
     * Order is push unsynced favorites to the proxy, then optionally the registration sync, then
     * the base favorites sync; a failure at any stage hands that stage's result to the listener
     * and stops.
     */
    @Override
    protected void syncFavorites(final BooleanCallback listener) {
        // external sync disabled...
        if (!ConfigValues.favoriteSyncEnableExternalSync()) {
            super.syncFavorites(listener);
            return;
        }

        // get favorite types
        final Set<FavoriteType> favoriteTypes = parser.getFavoriteTypes();
        // With no configured types there is nothing to push, so the sync reports success without
        // making a request.
        if (favoriteTypes.isEmpty()) {
            notifyListener(listener, true);
            return;
        }
        // get favorite records
        final List<FavoriteRecord> unsynced = new ArrayList<>();
        for (final FavoriteType type : favoriteTypes) {
            // Records of every configured type go into one request body rather than one request
            // per type.
            unsynced.addAll(getUnsyncedFavorites(type));
        }
        buildSyncRequest((final Boolean result) -> {
            // continue only if pushing favorites is active and the proxy sync succeeded
            final boolean doCheck = parser.isActive() && result != null && result;
            // When the no-op service is the proxy registration api, the registration sync must run
            // before the base sync can continue.
            if (ProductBase.getInstance().getNoOpService() instanceof ProxyRegistrationApi) {
                onFavoriteCheck(listener, doCheck);
            } else {
                if (doCheck) {
                    continueWithBase(listener);
                } else if (listener != null) {
                    // This passes the raw result, which may be null, so listeners must handle a
                    // null Boolean.
                    listener.onResult(result);
                }
            }
        }, unsynced).execute();
    }

    /**
     * Runs the registration sync. If it succeeds and <code>doCheck</code> is true, the base favorites sync
     * is run; otherwise the listener gets the registration sync result.
     *
     * @param listener the listener for the result of the sync
     * @param doCheck  whether the base sync may follow
     */
    protected void onFavoriteCheck(final BooleanCallback listener, final boolean doCheck) {
        // The base sync runs only when both the registration sync and the proxy push succeeded and
        // pushing favorites is active.
        final ProxyRegistrationSyncApi registrationSync = new ProxyRegistrationSyncApi();
        registrationSync.syncRegistration(result -> {
            if (result != null && result && doCheck) {
                continueWithBase(listener);
            } else if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /** Syncs favorites using the base implementation. */
    protected final void continueWithBase(final BooleanCallback listener) {
        super.syncFavorites(listener);
    }

    /** Returns the user id associated with an external attendee. */
    public String getSsoId() {
        return SyncPreferences.getExternalUserId();
    }

    /** Returns the token associated with an external attendee. */
    public String getSsoToken() {
        return SyncPreferences.getExternalToken();
    }

    /**
     * Returns the callback that will be executed when the sync endpoint responds with JSON. The response
     * is parsed into a {@link SyncResponse}.
     *
     * @param listener the listener for the result of the sync
     * @param records  the unsynced favorites that were pushed to the sync endpoint
     */
    protected ApiRequest.JsonCallback createSyncCallback(
            final BooleanCallback listener, final List<FavoriteRecord> records) {
        return (result, request, jsonObject) -> {
            if (result && jsonObject != null) {
                // Parsing and the database writes run on the single-thread pool, so responses are
                // processed one at a time and off the caller's thread.
                ThreadPools.getSinglePool().execute(() -> {
                    try {
                        final SyncResponse response = parseResponse(jsonObject);
                        // An error_code absent from the response counts as 0, so a reply without
                        // one is treated as success.
                        final boolean success = response.getErrorCode() == 0;
                        if (success) {
                            // Passing true means favorites of each returned type that the response
                            // left out are deleted locally.
                            processResponse(response, records, true);
                        }
                        notifyListener(listener, success);
                        // notify event bus
                        EventBus.post(new SyncResult(success));
                    } catch (JSONException e) {
                        LogUtils.logVerbose("ProxyFavoriteSyncApi", "onJsonObjectReady: error parsing response: " + e.getMessage());
                        notifyListener(listener, false);
                    }
                });
            } else {
                // check for the missing cluster exception
                ClusterGroupExceptionsKt.getMissingClusterGroupException(request);
                // A transport failure or a null body reports false; nothing is written locally.
                notifyListener(listener, false);
            }
        };
    }

    /**
     * Builds the FAV_SYNC request; its callback receives the same record list that went into the
     * body.
     */
    protected ApiRequest buildSyncRequest(final BooleanCallback resultListener, final List<FavoriteRecord> favorites) {
        // A fresh ProxyConfig is built here instead of reusing the settings field.
        final ProxyUrlBuilder proxyUrlBuilder = new ProxyUrlBuilder(new ProxyConfig());
        final ApiRequest apiRequest = proxyUrlBuilder.createInterceptor(SyncType.FAV_SYNC);
        apiRequest.withJsonObject(buildRequestJson(getSsoId(), getSsoToken(), favorites));
        apiRequest.withJsonCallback(createSyncCallback(resultListener, favorites));
        return apiRequest;
    }

    /**
     * Returns a <code>JSONObject</code> that describes the unsynced favorite records provided by
     * <code>getUnsyncedFavorites</code>. The records are stored in a JSON array and the SSO ID and SSO
     * token are added to the root level of the returned object, which is composed of:
     * 
     * <pre>
     * <code>
     * {
     *     "sso_id": ssoId,
     *     "sso_token": ssoToken,
     *     "data": [
     *         {
     *             "object_id": id,
     *             "type": type,
     *             "subtype": subtype,
     *             "timestamp": timestamp,
     *             "value": value
     *         },
     *         ...
     *     ]
     * }
     * </code>
     * </pre>
     *
     * @param ssoId   the string identifier for an idp user
     * @param ssoToken the token generated by an idp; left out when empty
     * @param records the unsynced favorite records produced by <code>getUnsyncedFavorites</code>
     */
    protected JSONObject buildRequestJson(
            final String ssoId, final String ssoToken, final List<FavoriteRecord> records) {
        return parser.createRequestJson(ssoId, ssoToken, records);
    }

    /**
     * Returns the favorite records of the given type that have not been synced. Each record holds the
     * favorite <em>type</em>, <em>subtype</em>, <em>object id</em>, <em>timestamp</em> and <em>value</em>.
     *
     * @param type the type of favorites to find
     * @return a list of favorite records of type <code>type</code>
     */
    protected List<FavoriteRecord> getUnsyncedFavorites(final FavoriteType type) {
        final List<FavoriteRecord> records = new ArrayList<>();
        // A null cursor yields an empty list, so that type adds nothing to the request.
        final Cursor cursor = new FavoritesProvider().getFavoritesCursor(type);
        if (cursor == null) {
            return records;
        }
        // load database, exit if not available
        final DatabaseHelper databaseHelper = DatabaseManager.getOpenDatabase();
        if (databaseHelper == null) {
            return records;
        }
        try {
            // The transaction wraps only the reads for data objects; it is always ended in the
            // finally block, committed only if the loop completes.
            databaseHelper.beginTransaction();

            // build a record for each favorite row
            while (cursor.moveToNext()) {
                // Columns are read by position: 1 is the serial, 2 the UTC date-time, 3 the value;
                // the query must keep that order.
                final long serial = cursor.getInt(1);
                // The stored UTC date-time is reformatted to ISO 8601 for the request body.
                final String timestamp = DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(cursor.getString(2)));
                final int value = cursor.getInt(3);
                final String objectId = new FavoriteStore().toSerialString(type, serial);

                // create new favorite record
                final DataObject dataObject;
                switch (type) {
                    case event:
                        dataObject = new Event2(serial);
                        break;
                    case index:
                        dataObject = new EventType(serial);
                        break;
                    case venue:
                        dataObject = new Venue(serial);
                        break;
                    case attendee:
                        dataObject = new Attendee(serial);
                        break;
                    default:
                        dataObject = null;
                }
                // Rows with an unknown type, an empty object id or an unparsable timestamp are
                // dropped silently instead of being sent.
                if (dataObject != null && !TextUtils.isEmpty(objectId) && !TextUtils.isEmpty(timestamp)) {
                    final String subtype = dataObject.getDetailsDisplayType();
                    records.add(new FavoriteRecord(objectId, type, subtype, timestamp, value));
                }
            }
            databaseHelper.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.logVerbose("ProxyFavoriteSyncApi", "getUnsyncedFavoritesForFavType: " + e.getMessage());
        } finally {
            databaseHelper.endTransaction();
            CursorUtils.close(cursor);
        }
        return records;
    }

    /**
     * Parses the <code>JSONObject</code> from the sync endpoint and returns a parsed <code>SyncResponse
     * </code>. This response is made up of a map with the affected records for each type and an overall
     * error code.
     *
     * @param object the <code>JSONObject</code> delivered by the sync endpoint
     * @see SyncResponse
     */
    protected SyncResponse parseResponse(final JSONObject object) throws JSONException {
        return parser.parseResponse(object);
    }

    /**
     * Processes the response from the sync endpoint. Each result is saved locally with a sync state
     * derived from its error code.
     *
     * @param response          the parsed response that will be processed
     * @param records           the favorite records that were sent to the sync endpoint
     * @param isActiveFavoritesOnly true if favorites missing from the response should be removed
     */
    protected void processResponse(
            final SyncResponse response, final List<FavoriteRecord> records,
            final boolean isActiveFavoritesOnly) {
        // load favorites database, exit if not available
        final SQLiteDatabase database = SessionRecord.getDatabase2();
        if (database == null) {
            return;
        }
        // load content database, exit if not available
        final DatabaseHelper databaseHelper = DatabaseManager.getOpenDatabase();
        if (databaseHelper == null) {
            return;
        }
        final SQLiteDatabase contentDatabase = databaseHelper.getDatabase();
        if (contentDatabase == null) {
            return;
        }
        final List<FavoriteChange.FavoriteChangeItem> notificationItems = new ArrayList<>();
        try {
            // All saves and stale deletions share one transaction, so any SQLite or state error
            // rolls back every type together.
            database.beginTransaction();

            // results are organized by type so each type has its own db operation
            for (final Map.Entry<FavoriteType, List<SyncResponse.ResponseItem>> item : response.getItemsByType().entrySet()) {
                // Holds the serials the response confirmed for this type; they are spared by the
                // stale cleanup.
                Set<String> idsAffectingAttendee = new HashSet<>();
                FavoriteType type = null;

                for (SyncResponse.ResponseItem responseItem : item.getValue()) {
                    final long serial = new FavoriteStore().toSerial(item.getKey(), responseItem.getObjectId());
                    // The type is set only when an item exists, so a type with an empty item list
                    // never triggers cleanup.
                    type = item.getKey();
                    // A serial of -1 means the object id has no local row; the item is skipped and
                    // not spared from cleanup.
                    if (serial == -1) {
                        LogUtils.logVerbose("ProxyFavoriteSyncApi", "processResponse: no serial found for: " + responseItem.getObjectId());
                        continue;
                    }
                    idsAffectingAttendee.add(Long.toString(serial));

                    // sync state and active flag follow the item's error code
                    final int synced = responseItem.getErrorCode() == 0 ? 2 : 0;
                    final int active = responseItem.getErrorCode() == 0 ? 1 : 0;
                    final String timestamp = DateUtils2.formatUtcDateTime(responseItem.getTimestamp());

                    // save each item and queue its change for the event bus
                    switch (item.getKey()) {
                        case event:
                            final Event2 event = new Event2(serial);
                            new FavoriteStore().saveFavorite(new TimedItem<>(responseItem.getTimestamp(),
                                    event, responseItem.getValue()), synced, null);
                            notificationItems.add(new FavoriteChange.FavoriteChangeItem(event));
                            break;
                        case index:
                            final EventType index = new EventType(serial);
                            EventTypeFavorites.addFavoriteSynced(index, active, responseItem.getValue(), timestamp, synced);
                            notificationItems.add(new FavoriteChange.FavoriteChangeItem(index));
                            break;
                        case venue:
                            final Venue venue = new Venue(serial);
                            VenueFavoritesDao.updateFavorite(venue, active, responseItem.getValue(), timestamp, synced);
                            notificationItems.add(new FavoriteChange.FavoriteChangeItem(venue));
                            break;
                        case attendee:
                            new FavoriteStore().saveAttendeeFavorite(serial, active, responseItem.getValue(), timestamp, synced);
                            notificationItems.add(new FavoriteChange.FavoriteChangeItem(new Attendee(serial)));
                            break;
                        default:
                            break;
                    }
                }
                // Cleanup needs at least one resolved serial, so a type with no matching rows
                // keeps all of its local favorites.
                if (type != null && isActiveFavoritesOnly && !idsAffectingAttendee.isEmpty()) {
                    // remove favorites of this type that the response did not include
                    String eventId = ProductBase.getInstance().getComponent(AppInfoProvider.class).getInfo().getEventCode();
                    if (eventId != null) {
                        // cleanup stale favorites
                        parser.removeStaleFavorites(type, database, contentDatabase, eventId, idsAffectingAttendee);
                    }
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            LogUtils.logVerbose("ProxyFavoriteSyncApi", "processResponse: " + e.getMessage());
        } finally {
            database.endTransaction();
        }
        // dispatch changes to the event bus
        dispatchFavorites(notificationItems);
    }

    /**
     * Null listeners are allowed, and the result is then dropped.
     */
    protected void notifyListener(final BooleanCallback listener, final boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
