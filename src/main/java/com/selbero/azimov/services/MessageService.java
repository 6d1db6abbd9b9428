/*
 * Singleton that syncs social messages, comments, likes and deletions with the API, and parses
 * server message JSON into Listing objects. Upload, like and delete jobs run on a one-thread
 * scheduled executor, so they run one after another in the order they were queued. Fetches go
 * through ApiRequest with a MessageFetchCallback, whose MessageParseTask calls back into
 * parseMessage and messageDao. A pending item is marked synced either on a successful reply or
 * when its error handler sees a status that isRetryableStatus accepts. syncAll starts all four
 * upload jobs.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite.IntConditionCheck;
import com.selbero.azimov.favorite2.Picture;
import com.selbero.azimov.favorite2.PictureUploader;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.EventInfo;
import com.selbero.azimov.model.LikeManager;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.preferences.NamedItem;
import com.selbero.azimov.schedule.AnimationFlag;
import com.selbero.azimov.social.CommentDao;
import com.selbero.azimov.social.MessageDao;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MessageService instance;
    /**
     * Package-visible so that MessageParseTask can save fetched messages through it.
     */
    final MessageDao messageDao;
    /**
     * A single thread, so a like batch, an upload pass and a deletion pass never overlap one
     * another.
     */
    private ScheduledExecutorService executor;
    /**
     * Kept so that a later scheduleLikes can cancel a batch that has not run yet; each call
     * restarts the wait, so calls at 0 s and 3 s give one run at about 8 s.
     */
    private ScheduledFuture<?> likeFuture;
    private long likeDelaySeconds;
    static final String TAG = "com.selbero.azimov.services.g3";
    private final CommentDao commentDao;
    /**
     * Kept so that a new uploadMessages call can cancel or interrupt the previous upload pass.
     */
    private Future<?> messageUploadFuture;

    private MessageService() {
        this.executor = Executors.newScheduledThreadPool(1);
        this.likeDelaySeconds = 5;
        this.messageDao = new MessageDao();
        this.commentDao = new CommentDao();
    }

    public static MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }

        return instance;
    }

    public void syncDeletedMessages() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Sends one DELETE request per locally deleted message that the server has not yet
                // confirmed.
                List<String> uuids = messageDao.getUnsyncedDeletedSerials();
                for (int i = 0; i < uuids.size(); i++) {
                    final String uuid = uuids.get(i);

                    // Like the like URL below, the shared constant gets its postfix just before
                    // create, so each request uses its own uuid.
                    ApiUrl.psn_message_detail.setUrlPostfix(uuid);
                    ApiRequest request = EbApiRequest.create(ApiUrl.psn_message_detail);
                    request.withBody(uuid);
                    request.delete();
                    // A 404 or 409 reply also marks the deletion synced, so the item is not sent
                    // again; any other error status leaves it pending.
                    request.withErrorHandler(new IntConditionCheck() {
                        @Override
                        public boolean test(int statusCode) {
                            if (isRetryableStatus(statusCode)) {
                                messageDao.markDeletionSynced(uuid);
                                return true;
                            }

                            return false;
                        }
                    });
                    request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                        @Override
                        public void onResult(boolean success, JSONObject json) {
                            if (success) {
                                messageDao.markDeletionSynced(uuid);
                            }
                        }
                    });
                    request.execute();
                }
            }
        });
    }

    public void scheduleLikes() {
        if (likeFuture != null) {
            // cancel(true) interrupts a batch that is already running; the loop checks
            // Thread.interrupted before each like, so it stops between requests rather than in the
            // middle of one.
            likeFuture.cancel(true);
        }

        likeFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Each pair holds a message id (first) and whether the user now likes it (second).
                List<Pair<String, Boolean>> likes = LikeManager.getInstance().getUnsyncedLikes();
                for (int i = 0; i < likes.size(); i++) {
                    if (Thread.interrupted()) {
                        return;
                    }

                    final Pair<String, Boolean> like = likes.get(i);
                    // ApiUrl values are shared constants, and the postfix set here is used by the
                    // next getUrl only. Each request is created right after setting it, so the
                    // postfix must be set before create.
                    ApiUrl url = ApiUrl.psn_message_like;
                    url.setUrlPostfix(like.first + "/likes/");
                    ApiRequest apiRequest = EbApiRequest.create(url);
                    apiRequest.withErrorHandler(new IntConditionCheck() {
                        @Override
                        public boolean test(int statusCode) {
                            if (isRetryableStatus(statusCode)) {
                                LikeManager.getInstance().markSynced(like.first);
                                return true;
                            }

                            return false;
                        }
                    });
                    apiRequest.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                        @Override
                        public void onResult(boolean success, JSONObject json) {
                            if (success) {
                                LikeManager.getInstance().markSynced(like.first);
                            }
                        }
                    });

                    // An unlike is sent as a DELETE; a like keeps whatever method create gives the
                    // request.
                    if (!like.second) {
                        apiRequest.delete();
                    }

                    apiRequest.execute();
                }
            }
        }, likeDelaySeconds, TimeUnit.SECONDS);
    }

    public void uploadMessages() {
        if (messageUploadFuture != null) {
            // Cancels the previous pass; the new pass re-reads the unsynced list, so messages the
            // old pass skipped are picked up again.
            messageUploadFuture.cancel(true);
        }

        messageUploadFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                // When offline, the pass ends without uploading or marking anything.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }

                List<Listing> messages = messageDao.getUnsyncedMessages();
                for (int i = 0; i < messages.size(); i++) {
                    if (Thread.interrupted()) {
                        return;
                    }

                    Listing message = messages.get(i);
                    // Each unsynced message gets its own PictureUploader, configured from that
                    // message.
                    PictureUploader pictureUploader = new PictureUploader();
                    pictureUploader.withSettings(message);
                    pictureUploader.upload();
                }
            }
        });
    }

    /**
     * Returns an empty list for null input; an entry missing name or attendee_id is logged and
     * left out.
     */
    private List<Listing.ListingRef> parseLikes(JSONArray likesData) {
        List<Listing.ListingRef> likes = new ArrayList<>();
        if (likesData == null) {
            return likes;
        }

        for (int i = 0; i < likesData.length(); i++) {
            try {
                JSONObject likeJson = likesData.getJSONObject(i);
                String name = likeJson.getString("name");
                long id = likeJson.getLong("attendee_id");
                Listing.ListingRef like = new Listing.ListingRef();
                like.name = name;
                like.id = id;
                likes.add(like);
            } catch (JSONException e) {
                LogUtils.logWtf(TAG, "Like comment invalid format");
            }
        }

        return likes;
    }

    /**
     * Returns null when the sender is missing or unknown and allowInvalidAttendees is off, or when
     * a required field (timestamp, uuid, visible) is absent; if invalid attendees are allowed, a
     * missing sender_id gives a Listing with a null attendee.
     */
    Listing parseMessage(JSONObject data) {
        // Verify attendee integrity
        Attendee attendee = null;
        try {
            int id = data.getInt("sender_id");
            attendee = new Attendee(id);
        } catch (JSONException e) {
            LogUtils.logWtf(TAG, "Invalid attendee json");
        }

        if ((attendee == null || !attendee.existsInDatabase()) && !ConfigValues.allowInvalidAttendees()) {
            return null;
        }

        try {
            Date timestamp = DateUtils2.parseIso8601(data.getString("timestamp"));
            // The likes and comments keys may hold either a count or an array: "likes": 7 gives 7,
            // while "likes": [a, b] makes optInt fall back to 0, and the array size of 2 then
            // replaces it below.
            int likes = data.optInt("likes", 0);
            String message = data.optString("message", "");
            JSONObject pictureData = data.optJSONObject("picture");
            Picture primaryImage = null;
            if (pictureData != null) {
                primaryImage = new Picture(pictureData);
            }

            JSONObject bigPictureData = data.optJSONObject("picture_big");
            Picture secondaryImage = null;
            if (bigPictureData != null) {
                secondaryImage = new Picture(bigPictureData);
            }

            int comments = data.optInt("comments", 0);
            String uuid = data.getString("uuid");
            // The null fallback leaves parentUuid null for messages with no parent.
            String parentUuid = data.optString("parent_uuid", null);

            List<Listing.ListingRef> likeObjects = parseLikes(data.optJSONArray("likes"));
            if (likeObjects.size() > 0) {
                likes = likeObjects.size();
            }

            List<EventInfo> commentsList = parseComments(data.optJSONArray("comments"), uuid);
            if (commentsList.size() > 0) {
                comments = commentsList.size();
            }

            // optBoolean defaults to false when the key is absent.
            boolean anonymous = data.optBoolean("anonymous");
            List<String> hashtags = parseHashtags(data.optJSONArray("hashtags"));
            // getInt throws when visible is missing, which makes the whole message invalid; only
            // the value 1 counts as visible.
            boolean visible = data.getInt("visible") == 1;

            return new Listing(uuid, parentUuid, attendee, timestamp, likes, comments, primaryImage, secondaryImage, message, likeObjects, commentsList, anonymous, hashtags, visible, null);
        } catch (JSONException e) {
            LogUtils.logWtf(TAG, "Invalid message json");
            LogUtils.logVerbose(TAG, "JSON Exception", e);
        }

        return null;
    }

    public void uploadComments() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Each comment is posted in turn; the callbacks in postComment mark it synced, so
                // a failed post stays in the unsynced list.
                List<EventInfo> unsynced = commentDao.getUnsynced();
                for (int i = 0; i < unsynced.size(); i++) {
                    EventInfo comment = unsynced.get(i);
                    postComment(comment);
                }
            }
        });
    }

    private List<String> parseHashtags(JSONArray hashtagData) {
        List<String> hashtags = new ArrayList<>();
        if (hashtagData == null) {
            return hashtags;
        }

        for (int i = 0; i < hashtagData.length(); i++) {
            try {
                String tag = hashtagData.getString(i);
                // Null and empty tags are dropped.
                if (!TextUtils.isEmpty(tag)) {
                    hashtags.add(tag);
                }
            } catch (JSONException e) {
                LogUtils.logWtf(MessageService.TAG, "Error getting tag");
                LogUtils.logVerbose(MessageService.TAG, "JSON Exception", e);
            }
        }

        return hashtags;
    }

    /**
     * Builds one EventInfo per comment, with parentId (the message's uuid) as its parent; an entry
     * missing any field is logged and skipped, and one whose sender is unknown is kept only when
     * psnCommentsAllowInvalid is on.
     */
    private List<EventInfo> parseComments(JSONArray messageData, String parentId) {
        List<EventInfo> comments = new ArrayList<>();
        if (messageData == null) {
            return comments;
        }

        for (int i = 0; i < messageData.length(); i++) {
            try {
                JSONObject comment = messageData.getJSONObject(i);
                Date timestamp = DateUtils2.parseIso8601(comment.getString("timestamp"));

                // Comments carry anonymous as an int compared with 1, whereas parseMessage reads
                // the message's flag as a boolean.
                boolean anonymous = comment.getInt("anonymous") == 1;
                long senderId = comment.getLong("sender_id");
                Attendee attendee = new Attendee(senderId);
                String name = comment.getString("status");
                String uuid = comment.getString("uuid");
                String message = comment.getString("message");
                boolean visible = comment.getInt("visible") == 1;

                if (attendee.existsInDatabase() || ConfigValues.psnCommentsAllowInvalid()) {
                    comments.add(new EventInfo(uuid, message, name, attendee, anonymous, timestamp, true, parentId, visible));
                }
            } catch (JSONException e) {
                LogUtils.logWtf(TAG, "Comment json invalid");
            }
        }

        return comments;
    }

    public void fetchMessage(String serial, MessagesListener listener) {
        ApiUrl apiUrl = ApiUrl.psn_message_detail;
        // The postfix is set on the shared constant and the request is created right away in
        // fetchMessages; with both flags false, the message is saved without replace and no
        // preference is written.
        apiUrl.setUrlPostfix(serial);
        fetchMessages(apiUrl, listener, false, false, null);
    }

    private void fetchMessages(ApiUrl apiUrl, MessagesListener listener, boolean purgeMessages, boolean updatePrefs, Map<String, Object> params) {
        ApiRequest request = EbApiRequest.create(apiUrl);
        request.get();
        request.withParams(params);
        // purgeMessages becomes the callback's replace flag and updatePrefs becomes its pickLatest
        // flag.
        request.withLegacyCallback(new MessageFetchCallback(this, purgeMessages, updatePrefs, params, listener));
        request.execute();
    }

    /**
     * Only non-empty filters are put into params, so a call with neither sends an empty map.
     */
    public void fetchMessageList(MessagesListener listener, String hashtags, String nextSerial) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(hashtags)) {
            params.put("hashtags", hashtags);
        }

        if (!TextUtils.isEmpty(nextSerial)) {
            params.put("since_message_uuid", nextSerial);
        }

        // AnimationFlag(false) here is matched by the AnimationFlag(true) posted by the fetch
        // callback or the parse task.
        EventBus.post(new AnimationFlag(false));
        fetchMessages(ApiUrl.psn_messages, listener, true, true, params);
    }

    public void postMessage(final Listing listing) {
        JSONObject body = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject message = new JSONObject();
        try {
            putMessageFields(listing, message);

            Picture primaryImage = listing.getPrimaryImage();
            if (primaryImage != null) {
                message.put("picture", primaryImage.toJson());
            }

            Picture secondaryImage = listing.getSecondaryImage();
            if (secondaryImage != null) {
                message.put("picture_big", secondaryImage.toJson());
            }

            // The array is put into body before the message is added; since body keeps that same
            // array object, the message appended next still ends up in the request.
            body.put("messages", messages);
            messages.put(message);

            ApiRequest request = EbApiRequest.create(ApiUrl.psn_messages);
            request.withJsonObject(body);
            // A 404 or 409 reply saves the listing locally as if the post had gone through.
            request.withErrorHandler(new IntConditionCheck() {
                @Override
                public boolean test(int statusCode) {
                    if (isRetryableStatus(statusCode)) {
                        messageDao.saveMessage(listing, false, true);
                        return true;
                    }

                    return false;
                }
            });
            request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                @Override
                public void onResult(boolean success, JSONObject json) {
                    if (success) {
                        messageDao.saveMessage(listing, false, true);
                    } else {
                        // On failure the listing is not saved, and an error message is shown
                        // instead.
                        Feedback.create().setMessageRes(StringResourceIds2.error_posting_message_failed).show();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            LogUtils.logWtf(TAG, "Invalid message created");
            LogUtils.logVerbose(TAG, "JSON Exception", e);
        }
    }

    // These statuses let the pending item count as synced
    public boolean isRetryableStatus(int statusCode) {
        // True only for 404 and 409; every other status returns false, so the error handlers leave
        // the item pending.
        return statusCode == 404 || statusCode == 409;
    }

    public void postComment(EventInfo comment) {
        JSONObject body = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject message = new JSONObject();

        try {
            putMessageFields(comment, message);
            // The parent_uuid is what tells a comment apart from a top-level message posted to the
            // same endpoint.
            message.put("parent_uuid", comment.getPid());

            body.put("messages", messages);
            messages.put(message);

            // The same subtitle value was written as the message uuid, so the comment is marked
            // synced under the id the server received.
            final String uuid = comment.getSubtitle();
            ApiRequest request = EbApiRequest.create(ApiUrl.psn_messages);
            request.withJsonObject(body);
            request.withErrorHandler(new IntConditionCheck() {
                public boolean test(int statusCode) {
                    if (isRetryableStatus(statusCode)) {
                        commentDao.markSynced(uuid);
                        return true;
                    }

                    return false;
                }
            });
            request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                @Override
                public void onResult(boolean success, JSONObject json) {
                    if (success) {
                        commentDao.markSynced(uuid);
                    }
                }
            });
            request.execute();
        } catch (JSONException e) {
            LogUtils.logWtf(TAG, "Error Posting Comment");
            LogUtils.logVerbose(TAG, "JSON Exception", e);
        }
    }

    /**
     * Shared by postMessage and postComment: the subtitle becomes uuid, the name becomes the
     * message text, and the date becomes an ISO-8601 timestamp.
     */
    private void putMessageFields(NamedItem listing, JSONObject message) throws JSONException {
        message.put("uuid", listing.getSubtitle());
        message.put("message", listing.getName());
        message.put("timestamp", DateUtils2.formatIso8601(listing.getDateValue()));
    }

    /**
     * Uploads, comments and deletions are queued at once, while likes wait for their delay; on the
     * single thread they run in the order they were queued.
     */
    public void syncAll() {
        uploadMessages();
        uploadComments();
        scheduleLikes();
        syncDeletedMessages();
    }

    /**
     * Receives the parsed messages, or an empty list when the fetch failed; after a successful
     * fetch the call comes from the background parse thread.
     */
    public interface MessagesListener {
        void onMessagesLoaded(List<Listing> messages);
    }
}
