/*
 * Uploads locally stored feedback answers that are not yet synced, then applies the server's
 * returned answer list to the local store. syncFeedback reads the unsynced rows into a JSON body
 * and a list of their keys, then sends one request. When the response arrives, a background task
 * writes each returned answer inside one database transaction and then runs pruneStaleFeedback.
 * Back on the main thread it posts event-bus notices and reports the result to the per-call
 * callback and to a single stored pending callback, which is cleared once it fires. A lazily
 * created shared instance holds the syncing flag and that pending callback.
 */
package com.selbero.azimov.services;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.database.FeedbackAnswerStore;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles syncing of feedback
 */
public class FeedbackSync {

    /**
     * Sync options
     */
    public static class SyncOptions {

    }

    /**
     * Result of the sync
     */
    private static class SyncResult {
        /**
         * Set only when the request succeeded and the response was non-null; it then carries the
         * request outcome, turned false if any returned item fails to parse.
         */
        boolean success;
        /**
         * Set once every returned item has been handled and reloadFeedback has run, just before
         * the transaction is marked successful; it drives the FeedbackPlaceholder post.
         */
        boolean committed;
        /**
         * Set when any returned item has a question_id of -1; it drives the FeedbackMarker post.
         */
        boolean reset;
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    protected static FeedbackSync instance;

    /**
     * Only read and written through isSyncing and setSyncing; syncFeedback itself never changes
     * it.
     */
    protected boolean syncing;

    /**
     * A callback waiting for the next sync's result; screens that start afresh drop it.
     */
    private BooleanCallback pendingCallback;

    /**
     * Constructor
     */
    protected FeedbackSync() {
    }

    /**
     * Get the instance
     */
    public static FeedbackSync getInstance() {
        if (instance == null) {
            instance = new FeedbackSync();
        }
        return instance;
    }

    /**
     * Sync the feedback
     */
    public void syncFeedback(final BooleanCallback callback) {

        // With the endpoint disabled, the callback still receives true, so callers go on as after
        // a sync; no request is made and pendingCallback is left untouched.
        if (!isFeedbackSyncEnabled()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        JSONObject body = new JSONObject();

        boolean isInitialSync = false;

        JSONArray answers = new JSONArray();

        // Keys of every row read, kept so that after a successful response each can be registered
        // with FeedbackAnswerStore.addListener; the background task reads this final list.
        final List<FeedbackAnswerStore.FeedbackKey> keys = new ArrayList<>();

        // The finally below closes the cursor whatever happens while reading.
        Cursor c = FeedbackAnswerStore.queryUnsynced();

        try {
            while (c.moveToNext()) {
                try {
                    JSONObject answer = new JSONObject();

                    String eventId = c.getString(c.getColumnIndex("event_Serial"));
                    String type = c.getString(c.getColumnIndex("type"));
                    // The key is recorded before any JSON is built, so a row whose values fail to
                    // parse still has its key in the list even though its answer is not sent.
                    keys.add(new FeedbackAnswerStore.FeedbackKey(eventId,
                            type,
                            c.getLong(c.getColumnIndex("set_id")),
                            c.getLong(c.getColumnIndex("question_serial"))));

                    answer.put("object_id", eventId);
                    answer.put("type", type);
                    // Ids are sent as decimal strings; for example, a set_id of 42 is sent as
                    // "42".
                    answer.put("question_set_id",
                            String.valueOf(c.getLong(c.getColumnIndex("set_id"))));
                    answer.put("question_id",
                            String.valueOf(c.getLong(c.getColumnIndex("question_serial"))));

                    String time = c.getString(c.getColumnIndex("timestamp"));
                    // A missing or "0" timestamp is replaced by the current time; any other value
                    // is parsed as UTC and sent back out in ISO 8601 form.
                    answer.put(
                            "timestamp",
                            TextUtils.isEmpty(time) || TextUtils.equals(time, "0") ? DateUtils2.DateValue.now().getIso8601()
                                    : DateUtils2.DateValue.fromUtc(time).getIso8601());

                    String answerValues = c.getString(c.getColumnIndex("ANSWER"));
                    // Empty or null ANSWER text becomes an empty values array; otherwise the
                    // stored text must itself be a JSON array, and a parse error skips this row
                    // through the catch below.
                    if (TextUtils.isEmpty(answerValues)) {
                        answer.put("values", new JSONArray());
                    } else {
                        answer.put("values",
                                new JSONArray(c.getString(c.getColumnIndex("ANSWER"))));
                    }

                    answers.put(answer);
                    // isInitialSync turns true for every row read, including rows whose JSON
                    // failed, so it means that at least one row was read; it decides the request
                    // method further down.
                    isInitialSync = true;

                } catch (JSONException e) {
                    isInitialSync = true;

                    LogUtils.logVerbose(this, "JSON invalid", e);
                }
            }

            // An empty array is still sent when there were no unsynced rows.
            body.put("feedback", answers);

        } catch (JSONException e) {
            LogUtils.logVerbose(this, "JSON invalid", e);
        } finally {
            c.close();
        }

        ApiRequest.LegacyJsonCallback apiCallback = new ApiRequest.LegacyJsonCallback() {

            @Override
            public void onResult(final boolean success,
                    final JSONObject response) {
                // The response is applied on a pool thread because it writes to the database; the
                // outcome flag is passed in as the task parameter.
                new AsyncTask<Boolean, Void, SyncResult>() {
                    @Override
                    protected SyncResult doInBackground(Boolean... params) {
                        // A null boxed flag counts as failure.
                        boolean success = params[0] == null ? false : params[0];

                        SyncResult result = new SyncResult();
                        if (success && response != null) {

                            // Listeners are added for the uploaded keys only after a successful,
                            // non-null response.
                            for (FeedbackAnswerStore.FeedbackKey key : keys) {
                                FeedbackAnswerStore.addListener(key);
                            }

                            JSONArray items = response.optJSONArray("feedback");
                            if (items != null) {
                                // All upserts and the prune run between beginTransaction and
                                // endTransaction; an unchecked exception skips
                                // setTransactionSuccessful, so endTransaction rolls the writes
                                // back.
                                SQLiteDatabase db = SessionRecord.getDatabase2();

                                db.beginTransaction();

                                try {
                                    for (int i = 0; i < items.length(); i++) {
                                        try {
                                            JSONObject item = items.getJSONObject(i);

                                            String eventId = item.getString("object_id");
                                            long questionId = item.getLong("question_id");
                                            long questionSetId = item.getLong("question_set_id");

                                            String timestamp = item.getString("timestamp");

                                            String type = EntityUtils.normalizeType(item.getString("type"));

                                            // values may arrive either as a JSON array or as a
                                            // string holding one; the fallback parses the string,
                                            // for example "[1,2]".
                                            JSONArray values = null;
                                            try {
                                                values = item.getJSONArray("values");
                                            } catch (JSONException e) {
                                                values = new JSONArray(item.getString("values"));
                                            }

                                            FeedbackAnswerStore.upsertAnswer(eventId,
                                                    type,
                                                    questionId,
                                                    questionSetId,
                                                    values,
                                                    timestamp,
                                                    true);

                                            // A question_id of -1 marks a reset, which is
                                            // announced after the commit as a FeedbackMarker
                                            // event.
                                            if (questionId == -1L) {
                                                result.reset = true;
                                            }

                                        } catch (JSONException e) {
                                            LogUtils.logWarning("FeedbackSyncApi", "sync", e);
                                            // A bad item is logged and skipped; the other items
                                            // still commit, but the overall result is reported as
                                            // failure.
                                            success = false;
                                        }
                                    }

                                    // Runs before the transaction is marked successful, so a
                                    // failure in it rolls back the upserts as well.
                                    reloadFeedback();

                                    result.committed = true;

                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                            result.success = success;
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(SyncResult result) {

                        // Runs on the main thread; both event posts come before the callbacks.
                        if (result.committed) {
                            // notify that we have finished the commit
                            EventBus.getBus().post(new FeedbackAnswerStore.FeedbackPlaceholder());
                        }

                        if (result.reset) {
                            EventBus.getBus().post(new FeedbackAnswerStore.FeedbackMarker());
                        }

                        if (callback != null) {
                            callback.onResult(result.success);
                        }
                        // The pending callback is cleared before it is invoked, so a new one
                        // registered from inside it through setCallback is kept for the next sync
                        // rather than being dropped.
                        if (pendingCallback != null) {
                            BooleanCallback waiting = pendingCallback;
                            pendingCallback = null;
                            waiting.onResult(result.success);
                        }
                    }
                }.executeOnExecutor(ThreadPools.getDefaultPool().getExecutor(), success);
            }
        };

        // create
        ApiRequest request = EbApiRequest.create(ApiUrl.feedback_sync);
        // no rows were read from the cursor
        if (!isInitialSync) {
            // With no rows read, the request is switched to GET; the body is still attached
            // afterwards.
            request.get();
        }
        request.withJsonObject(body);
        request.withLegacyCallback(apiCallback);
        request.withVersionKey("FeedbackSyncApi_sync_version");

        // execute the request
        request.execute();
    }

    /**
     * Re-load the feedback
     */
    public void reloadFeedback() {

        // Only delegates to pruneStaleFeedback; syncFeedback also calls it inside its transaction.
        pruneStaleFeedback();
    }

    /**
     * Prune the stale feedback
     */
    public void pruneStaleFeedback() {
        // For each configured id of at least 1 that has no stored answer of type "e",
        // uploadFeedback is called with true; null, zero and negative ids are skipped.
        List<Long> sessionIds = ConfigValues.eventFeedbackInjectedFavorites();
        for (int i = 0; i < sessionIds.size(); i++) {
            Long sessionSerial = sessionIds.get(i);
            if (sessionSerial != null && sessionSerial >= 1) {
                if (!FeedbackAnswerStore.hasAnswer(sessionSerial, "e")) {
                    EventFavorites.uploadFeedback(sessionSerial, true);
                }
            }
        }
    }

    public boolean hasCallback() {
        return pendingCallback != null;
    }

    /**
     * Replaces any callback already waiting; the new one fires once on the next completed sync
     * response and is then cleared.
     */
    public void setCallback(BooleanCallback callback) {
        this.pendingCallback = callback;
    }

    /**
     * Checks if is syncing
     */
    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Checks if we should sync
     */
    public boolean shouldSync() {
        // The auto-sync config decides, given whether the endpoint is enabled.
        return ConfigValues.feedbackEnableAutoSync(isFeedbackSyncEnabled());
    }

    /**
     * Checks if we have feedback sync enabled
     */
    public boolean isFeedbackSyncEnabled() {
        return ApiUrl.feedback_sync.isEnabled();
    }

    /**
     * Sets the value for {@link #syncing}.
     * 
     * @param syncing the syncing to set
     */
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * Handle the event serial
     * 
     * @param serial
     */
    public void onEventSerial(String serial) {

    }

    /**
     * Handle the question serial
     * 
     * @param serial
     */
    public void onQuestionSerial(long serial) {

    }

    /**
     * Handle the list of {@link FeedbackAnswer}s
     * 
     * @param answers
     */
    public void onFeedbackItems(List<FeedbackAnswer> answers) {

    }

    /**
     * Checks if the feedback sync is available
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Checks if we should retry the feedback sync
     */
    public boolean shouldRetry() {
        return false;
    }

    /**
     * Indicates if we are paused
     * 
     * @return true if we are paused
     */
    public boolean isPaused() {
        return false;
    }
}
