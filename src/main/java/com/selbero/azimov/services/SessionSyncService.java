/*
 * Runs a singleton that exchanges per-session live content with the API: it caches message and
 * poll counts for the most recently queried session, and pushes locally stored stream messages and
 * poll answers while pulling server updates into the local database. The two sync methods follow
 * the same path: read pending rows from a cursor, build a JSON array, switch the request to GET
 * when nothing is pending, then in the callback save server rows, mark the sent rows and post
 * events. getCount and fetchSessionCounts share messageCount, pollCount, lastRefreshTime and
 * lastSessionId, and counts arrive asynchronously, so callers see new values on a later call or
 * after LiveVotingChanged. Session keys take the form "table:::serial", written by buildSessionKey
 * and read back by parseSessionKey.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.enums.ContentKind;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.database.LivePoll;
import com.selbero.azimov.database.LiveStreamMessage;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.TypedCallback;
import com.selbero.azimov.ui.events.LiveVotingChanged;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.SessionTiming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service which handles upstream sync of session-based data
 *
 */
@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public class SessionSyncService {

    // Created on the first getInstance call and reused after that, so the cached counts and
    // refresh time below persist across callers.
    protected static SessionSyncService instance;
    // Message and poll counts from the last successful session_info response; they can still
    // belong to the previous session until a new response arrives.
    private int messageCount;
    private int pollCount;

    // Time of the last refresh that shouldRefresh allowed; starting at zero lets the first check
    // pass.
    private long lastRefreshTime = 0;
    // Static, unlike the counts; -1 marks that getCount has not been called yet.
    private static long lastSessionId = -1;

    protected SessionSyncService() {}

    /**
     * @return Instance of this service
     */
    public static SessionSyncService getInstance() {

        if (null == instance) instance = new SessionSyncService();
        return instance;
    }

    // Acts as a throttle: it returns true at most once per frequency window and records the time
    // only when it does. With a frequency of 30000 ms and a last refresh at 100000, a call at
    // 120000 gives 20000, which is not above 30000, so false; a call at 131000 gives true and
    // stores 131000.
    private boolean shouldRefresh() {

        long lastCall = System.currentTimeMillis();
        if (lastCall - lastRefreshTime > SessionTiming.getStreamUpdateFrequencyMillis()) {
            lastRefreshTime = lastCall;
            return true;
        }

        return false;
    }

    @SuppressWarnings("unused")
    public static boolean isAttendeeStreamEnabled(final Context context) {
        return FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_stream);
    }

    /**
     * Get the count of a session's entities (polls, or messages)
     * and also fetch the session counts as a side effect.
     *
     * If the db object is changed when called then 0 will be returned
     * until the internal call to {@link SessionSyncService#fetchSessionCounts(DataObject, SessionCountsListener)} returns.
     *
     * Repeated calls to this method, within the refresh threshold of {@link SessionTiming#getStreamUpdateFrequencyMillis()}
     * will only hit the cached values
     */
    public int getCount(final DataObject dataObject, final ContentKind type) {

        final long sessionId = dataObject.getSerial();

        int toReturn = 0;

        // Cached counts are returned only for the same session as the previous call; a newly seen
        // session gets 0.
        if (lastSessionId == sessionId) {
            toReturn = getCountByType(type);
        }

        // A session change fetches immediately; because of short-circuiting, shouldRefresh is not
        // evaluated then, so the throttle time is not reset by a session switch.
        if (lastSessionId != sessionId || shouldRefresh()) {
            fetchSessionCounts(dataObject, null);
        }

        // Set before the fetch responds: switching from session A to B returns 0 for B, and a
        // second call for B inside the window returns whatever counts are cached, which stay A's
        // until B's response lands.
        lastSessionId = sessionId;

        return toReturn;
    }

    // Only messages and polls have counters; any other ContentKind throws a RuntimeException.
    private int getCountByType(final ContentKind type) {

        switch (type) {
            case messages:
                return messageCount;
            case polls:
                return pollCount;
            default:
                throw new RuntimeException("Should never get here");
        }
    }

    /**
     * Queries the API for the counts for this session,
     * and posts back whether the values have changed
     *
     * @param dataObject - session
     * @param listener   - result listener
     */
    @SuppressWarnings("WeakerAccess")
    public void fetchSessionCounts(final DataObject dataObject, final SessionCountsListener listener) {

        final HashMap<String, Object> params = new HashMap<>();
        // The session is sent in the same "table:::serial" form that parseSessionKey reads back.
        params.put("session_id", buildSessionKey(dataObject));

        final ApiRequest request = EbApiRequest.create(ApiUrl.session_info);
        request.withParams(params);
        request.get();
        request.withPid();
        request.withJsonCallback((success, error, data) -> {
            if (success && data != null) {

                final int newMessages = data.optInt("messages", 0);
                final int newPolls = data.optInt("polls", 0);

                // LiveVotingChanged is posted only when either count differs, so an unchanged
                // refresh raises no event, while a listener still receives the counts on every
                // success.
                if (newMessages != messageCount ||
                        newPolls != pollCount) {
                    pollCount = newPolls;
                    messageCount = newMessages;
                    EventBus.post(new LiveVotingChanged());
                }

                if (listener != null) {
                    listener.onCounts(messageCount, pollCount);
                }
            } else if (listener != null) {
                listener.onError();
            }
        });
        request.execute();
    }

    /**
     * Sync up all available Stream based messages
     *
     * @param context  Context
     * @param streamId ID of the stream
     */
    public void syncStreamMessages(final Context context, final String streamId) {

        Cursor messages = LiveStreamMessage.queryUnsynced(context, streamId);
        final List<Integer> sent = new ArrayList<>(messages.getCount());
        final Map<String, Object> params = new HashMap<>();

        final ApiRequest request = EbApiRequest.create(ApiUrl.stream_sync);

        JSONArray dataMessages = new JSONArray();
        if (messages.getCount() > 0) {

            try {
                int i = 0;
                while (messages.moveToNext()) {

                    // Columns 0 to 4 are read by position, while orig_uuid and anonymous are
                    // looked up by name; an anonymous value of 1 maps to true and any other value
                    // to false.
                    final int rowId = messages.getInt(0);
                    final String uuid = messages.getString(1);
                    final String streamType = messages.getString(2);
                    final String message = messages.getString(3);
                    final String createdAt = messages.getString(4);
                    final String parentUuid = messages.getString(messages.getColumnIndex("orig_uuid"));
                    final boolean isAnonymous = messages.getInt(messages.getColumnIndex("anonymous")) == 1;

                    // Row ids are collected so that only these rows are marked synced once the
                    // server responds successfully.
                    sent.add(rowId);

                    JSONObject toSync = new JSONObject();
                    toSync.put("uuid", uuid);
                    toSync.put("stream_type", streamType);
                    toSync.put("message", message);
                    // The stored creation time is parsed as UTC and re-sent in ISO 8601 form.
                    toSync.put("timestamp", DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(createdAt)));
                    toSync.put("parent_uuid", parentUuid);
                    toSync.put("anonymous", isAnonymous ? 1 : 0);

                    dataMessages.put(i, toSync);

                    i++;
                }

            } catch (JSONException e) {
                LogUtils.logVerbose("SessionLiveApi", "Error when building the stream messages JSON payload", e);
                // A payload error returns before any request is sent, so no rows are marked and
                // they are retried on the next sync.
                return;
            }
        } else {
            // With nothing to upload, the request becomes a GET that only fetches updates; the
            // messages parameter is still sent as an empty array.
            request.get();
        }

        messages.close();
        params.put("messages", dataMessages.toString());
        params.put("stream_id", streamId);
        // The stream id is appended so each stream keeps its own sync version.
        request.withVersionKey("PREF_STREAM_MESSAGES_SYNC_VERSION" + streamId);
        request.withParams(params);
        request.withJsonCallback((success, error, data) -> {
            if (success && data != null) {
                try {
                    final JSONArray messages1 = data.getJSONArray("messages");
                    if (messages1.length() > 0) {
                        for (int i = 0; i < messages1.length(); ++i) {
                            final JSONObject obj = messages1.getJSONObject(i);
                            final String uuid = obj.getString("uuid");
                            final int senderId = obj.getInt("sender_id");
                            final LiveStreamMessage.StreamType streamType = LiveStreamMessage.StreamType.fromShortName(obj.getString("stream_type"));
                            final String message = obj.getString("message");
                            final String timestamp = obj.getString("timestamp");
                            // parent_uuid is optional and passed as null when absent.
                            final String parentUuid = obj.optString("parent_uuid", null);

                            final String status = obj.getString("status");
                            final int visible = obj.getInt("visible");
                            final int anon = obj.optInt("anonymous", 0);

                            // The status text is upper-cased with Locale.US so it matches the
                            // ModerationStatus constant names.
                            LiveStreamMessage.insertFromServer(context, uuid, senderId, streamId, message, streamType, timestamp,
                                    LiveStreamMessage.ModerationStatus.valueOf(status.toUpperCase(Locale.US)), visible, parentUuid, anon == 1);
                        }

                        // Posted whenever the response lists at least one message, whatever
                        // insertFromServer did with them.
                        EventBus.getBus().post(new StreamMessagesSyncedEvent(streamId));
                    }

                    // Marking happens only inside a successful response; after a failure the rows
                    // stay unsynced and are sent again.
                    if (!sent.isEmpty()) {
                        LiveStreamMessage.markSynchronised(context, sent);
                    }
                } catch (JSONException e) {
                    LogUtils.logVerbose("SessionLiveApi", "Error when reading the stream messages sync response", e);
                }

                // Posted after every successful response, even when reading it threw a
                // JSONException, but not when the call failed.
                EventBus.getBus().post(new StreamSyncDoneEvent(streamId));
            }
        });
        request.execute();
    }

    // Uploads pending poll answers for the session, saves the polls and answers the server
    // returns, and reports the request's success flag to the optional callback.
    public void syncPolls(final Context context, final String sessionId, final BooleanCallback callback) {

        final Cursor answers = LivePoll.queryUnanswered(context, sessionId);
        final List<Integer> savedAnswers = new ArrayList<>(answers.getCount());

        final Map<String, Object> params = new HashMap<>();

        final ApiRequest request = EbApiRequest.create(ApiUrl.poll_sync);

        JSONArray pollAnswers = new JSONArray();
        if (answers.getCount() > 0) {

            try {
                int i = 0;
                while (answers.moveToNext()) {

                    int pollId = answers.getInt(0);
                    // Column 1 holds the answers as JSON array text; text that does not parse
                    // aborts the whole sync before any request.
                    JSONArray pollAnswer = new JSONArray(answers.getString(1));

                    savedAnswers.add(pollId);

                    JSONObject answer = new JSONObject();
                    answer.put("poll_id", pollId);
                    answer.put("answers", pollAnswer);

                    pollAnswers.put(i, answer);

                    i++;
                }
            } catch (JSONException e) {
                LogUtils.logVerbose("SessionLiveApi", "Error when building the pollAnswers JSON payload", e);
                return;
            }

        } else {
            // No pending answers turns the call into a GET that only pulls poll data.
            request.get();
        }

        answers.close();

        params.put("answers", pollAnswers.toString());
        params.put("session_id", sessionId);
        // The session id is appended so each session keeps its own poll sync version.
        request.withVersionKey("PREF_POLLS_SYNC_VERSION" + sessionId);
        request.withParams(params);
        request.withJsonCallback((success, error, data) -> {

            // Indicate whether or not the UI needs to be updated
            // if nothing has changed, no need to update
            boolean dbChanged = false;

            if (success && data != null) {
                try {
                    final JSONArray dataPolls = data.getJSONArray("polls");
                    if (dataPolls.length() > 0) {
                        for (int i = 0; i < dataPolls.length(); ++i) {
                            final JSONObject obj = dataPolls.getJSONObject(i);
                            // A missing id becomes 0 through optInt.
                            final Integer id = obj.optInt("id");
                            final String question = obj.optString("question");
                            // type and layout are upper-cased to match their enum names, and
                            // become null when the key is absent.
                            final LivePoll.PollType type = obj.has("type") ?
                                    LivePoll.PollType.valueOf(obj.getString("type").toUpperCase(Locale.US)) : null;
                            final String options = obj.optString("options", null);
                            final String created = obj.optString("added", null);
                            final String results = obj.optString("results", null);
                            // -1 stands for an absent num_users value.
                            final int numUsers = obj.optInt("num_users", -1);
                            final String closed = obj.optString("closed", null);
                            final String open = obj.optString("open", null);
                            // "1" gives true, any other value false, and an absent key null, so
                            // savePoll can tell unknown from inactive.
                            final Boolean isActive = obj.has("active") ? obj.getString("active").equals("1") : null;
                            // group is null when the key is missing or holds JSON null; otherwise
                            // its string form is parsed as an integer.
                            final Integer group = (obj.has("group") && !obj.isNull("group")) ? Integer.parseInt(obj.getString("group")) : null;
                            final LivePoll.ChartType chartType = obj.has("layout") ? LivePoll.ChartType.valueOf(obj.getString("layout").toUpperCase(Locale.US)) : null;
                            final String pValue = obj.optString("pvalue", null);

                            LivePoll.savePoll(context, sessionId, id, question, type, options, created,
                                    results, numUsers, open, closed, isActive, group, chartType, pValue);
                        }
                        dbChanged = true;
                    }

                    final JSONArray dataAnswers = data.getJSONArray("answers");
                    if (dataAnswers.length() > 0) {
                        for (int i = 0; i < dataAnswers.length(); ++i) {
                            final JSONObject obj = dataAnswers.getJSONObject(i);
                            // Each entry supplies a poll_id and an answers array, saved against
                            // this session.
                            LivePoll.saveAnswers(context, sessionId, obj.getInt("poll_id"), obj.getJSONArray("answers"), true);
                        }
                        dbChanged = true;
                    }

                    // Marking sent answers counts as a change, so PollsSyncedEvent fires even when
                    // the server returned no polls or answers.
                    if (!savedAnswers.isEmpty()) {
                        LivePoll.markAnswersSent(context, savedAnswers);
                        dbChanged = true;
                    }

                    if (dbChanged) {
                        EventBus.getBus().post(new PollsSyncedEvent(sessionId));
                    }

                } catch (JSONException e) {
                    LogUtils.logVerbose("SessionLiveApi", "Error when reading the polls sync response", e);
                }
            }

            // The callback receives the request's success flag on both paths, including when the
            // response could not be read.
            if (null != callback)
                callback.onResult(success);
        });
        request.execute();
    }

    /**
     * Fetches the guids of the sessions with polls from the API for the given status
     *
     * @param status   Status filter
     * @param callback Result
     */
    public void fetchSessionsWithPolls(final String status, final TypedCallback<ArrayList<String>> callback) {

        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("status", status);

        final ApiRequest request = EbApiRequest.create(ApiUrl.sessions_with_polls);
        request.get();
        request.withParams(params);
        // Each element's guid is collected in response order; one element without a guid makes the
        // whole result (false, null).
        request.withArrayCallback((success, error, data) -> {
            if (success && data != null) {

                try {
                    ArrayList<String> result = new ArrayList<>(data.length());
                    for (int i = 0; i < data.length(); ++i) {
                        final JSONObject obj = data.getJSONObject(i);
                        result.add(obj.getString("guid"));
                    }

                    callback.onResult(true, result);
                } catch (JSONException e) {
                    callback.onResult(false, null);
                }
            } else {
                callback.onResult(false, null);
            }
        });
        request.execute();
    }

    /**
     * Create a session key from the object type, and onStart id
     *
     * @param dataObject The data object
     * @return The session Id
     */
    public static String buildSessionKey(final DataObject dataObject) {
        // Attendee objects, typed "attendee" or "a", use the fixed prefix "attendee" instead of
        // their table name: serial 42 gives "attendee:::42", while other objects give their table
        // name followed by ":::42".
        if (dataObject.isType("attendee") || dataObject.isType("a")) {
            return "attendee:::" + dataObject.getSerial();
        }

        return dataObject.getTableName() + ":::" + dataObject.getSerial();
    }

    /**
     * Parse out the table name and query Id from the String and get the underlying
     * DataObject returned.
     *
     * @param sessionKey The key to parse
     * @return The DataObject
     */
    public static DataObject parseSessionKey(final String sessionKey) {
        // "attendee:::42" splits into "attendee" and "42", giving createByTable("attendee", 42); a
        // key with no separator throws ArrayIndexOutOfBoundsException and a non-numeric serial
        // throws NumberFormatException.
        final String[] keys = sessionKey.split(":::");
        return DataObject.createByTable(keys[0], Long.parseLong(keys[1]));
    }

    //#################### Events #################//

    /**
     * Fired on an async poll sync
     */
    public static class PollsSyncedEvent {

        /**
         * The same session id string that was passed to syncPolls.
         */
        public String sessionId;

        PollsSyncedEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /**
     * Fired when the stream messages sync api call completes
     */
    public static class StreamSyncDoneEvent {

        /**
         * The stream id passed to syncStreamMessages.
         */
        public String streamId;

        StreamSyncDoneEvent(String streamId) {
            this.streamId = streamId;
        }
    }

    /**
     * Fired when stream messages sync has result with new Messages
     */
    public static class StreamMessagesSyncedEvent {

        /**
         * The stream id whose messages were saved from the response.
         */
        public String streamId;

        StreamMessagesSyncedEvent(String streamId) {
            this.streamId = streamId;
        }
    }

    /**
     * Listener that fires when the session's poll and message count is fetched.
     */
    public interface SessionCountsListener {
        /**
         * @param messages - number of stream or chat messages for this Session
         * @param polls    - number of polls for this Session
         */
        void onCounts(int messages, int polls);

        /**
         * Called when session_info fails or returns no data.
         */
        void onError();
    }
}
