package app.events;

import android.content.Context;

import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.cache2.PidCache;

import app.theme.MultiEventConfig;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The event store is responsible for storing events into the database, and syncing
 * with the backend.
 */
public class EventStore implements EventSource {

    private final EventSyncer syncer;

    private final EventLoader loader;
    private final CacheRecordCache syncState;

    /**
     * The loaded stream, reused across getEvents calls until a sync refreshes it or clearCache
     * drops it.
     */
    private Flowable<Event> cachedEvents;

    public EventStore(Context context, MultiEventConfig timeSource) {
        this.syncState = CacheRecordCache.getInstance(context);
        this.syncer = new EventSyncer(context, timeSource, syncState);
        this.loader = new EventLoader(context, PidCache.getInstance(context));
    }

    /**
     * Determine if we need to sync, and if required then run the sync.
     * Emits false when no sync is needed.
     */
    private Flowable<Boolean> syncIfNeeded() {
        Flowable<Boolean> exit = Flowable.just(false);
        // Syncs only when needsRefresh reports that the token's interval is due. Otherwise false
        // is emitted, meaning no sync happened.
        return syncState.needsRefresh(syncer.getSyncToken()) ? syncer.syncWithTimeout().toFlowable() : exit;
    }

    @Override
    public Flowable<Event> getEvents() {
        return syncIfNeeded().flatMap(refresh -> {
            // Reloads after a sync, or on first use.
            if (refresh || cachedEvents == null) {
                cachedEvents = loader.queryAllEvents().cache();
            }
            return cachedEvents;
        });
    }

    @Override
    public Single<Boolean> clearCache() {
        // Dropping the stream makes the next getEvents reload. The sync here runs whatever the
        // refresh state is.
        cachedEvents = null;
        return syncer.syncWithTimeout().toSingle(false);
    }

    @Override
    public Flowable<Event> getCachedEvents(){
        return syncIfNeeded().flatMap(refresh -> {
            // Queries the database on every call. This stream is not kept in cachedEvents.
            return loader.queryActiveEvents();
        });
    }
}
