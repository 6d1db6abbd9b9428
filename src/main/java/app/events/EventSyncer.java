package app.events;

import android.content.Context;

import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.ContentLoader;
import com.selbero.azimov.model.MultiEventCatalogParser;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventConfig;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for performing request and storing of event data.
 */
/* package */ class EventSyncer implements ResultCallback {

    private final Context context;
    private final MultiEventConfig timeSource;
    private final CacheRecordCache syncTimes;

    /**
     * Callers waiting on the one in-flight request. Guarded by its own lock so every waiter gets
     * the same result.
     */
    private final HashSet<MaybeEmitter<Boolean>> waiters = new HashSet<>();

    private ApiRequest syncService;
    private final String accountId;

    /* package */ EventSyncer(Context context, MultiEventConfig timeSource, CacheRecordCache syncTimes) {
        this.context = context;
        this.accountId = AppStorage.getAppCode(context);
        this.timeSource = timeSource;
        this.syncTimes = syncTimes;
    }

    private ApiRequest obtainService() {
        return ContentLoader.buildGuidesRequest(accountId);
    }

    /**
     * Runs a sync, stopping after 30 seconds.
     *
     * @return a Maybe that resolves to whether the sync succeeded.
     */
    /* package */ Maybe<Boolean> syncWithTimeout() {
        return Maybe.create(this::requestSync)
                .timeout(30, TimeUnit.SECONDS);
    }

    /**
     * Gets a token representing the request of this syncer, used to track its refresh state
     */
    /* package */ String getSyncToken() {
        // Builds a fresh request only to read its token. The token must match the key used with
        // syncTimes in onResult.
        return obtainService().getKey();
    }

    /**
     * Registers the waiter and starts a sync if none is running
     */
    private void requestSync(MaybeEmitter<Boolean> waiter) {
        synchronized (waiters) {
            waiters.add(waiter);
        }

        // Only one request runs at a time. Later callers just join the waiter set and get the
        // result of the running request.
        if (syncService == null) {
            ApiRequest req = obtainService();
            // The callback is attached before execute so the result cannot arrive before anyone is
            // listening.
            req.withCallback(this);
            syncService = req;
            syncService.execute();
        }
    }

    @Override
    public synchronized void onResult(boolean success, String results, boolean cached) {
        if (success && AppUtils.isNotEmpty(results)) {
            MultiEventCatalogParser.parseCatalogFeed(context, results);
            // Converts the configured cache time to seconds, e.g. 3600000 ms gives 3600 s.
            long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeSource.getCacheMillis());
            // Stored under the same token that EventStore checks with needsRefresh. A failed or
            // empty response leaves the old interval in place.
            syncTimes.setInterval(getSyncToken(), durationInSeconds);
        }

        // Every waiter is resolved, on failure too. The set is cleared so the next sync starts
        // with a fresh set.
        synchronized (waiters) {
           for (MaybeEmitter<Boolean> waiter : waiters) {
              // Emitters that timed out or were cancelled are disposed, so they are skipped for
              // onSuccess.
              if (!waiter.isDisposed()) {
                 waiter.onSuccess(success);
              }
              waiter.onComplete();
           }
           waiters.clear();
        }

        // Cleared last so that the next requestSync builds and runs a new request.
        syncService = null;
    }
}
