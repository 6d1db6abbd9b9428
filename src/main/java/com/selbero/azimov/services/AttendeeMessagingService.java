package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.database.DirectMessages;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for syncing attendee message data
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class AttendeeMessagingService {

    // Lazy, unsynchronised singleton; getInstance is expected to be called from one thread.
    protected static AttendeeMessagingService instance;

    /**
     * @return The singleton instance
     */
    public static AttendeeMessagingService getInstance() {
        if (instance == null) {
            instance = new AttendeeMessagingService();
        }
        return instance;
    }

    protected AttendeeMessagingService() {
    }

    /**
     * Checks to see if the user has an email address
     *
     * @param context  Context
     * @param attendee The Attendee to check
     * @return Boolean
     */
    public static boolean hasEmailAddress(final Context context, final Attendee attendee) {
        final String hasEmail = attendee.getDataExtension("has_email");
        // Only the exact string "1" means true; null, empty or any other value means false.
        return !TextUtils.isEmpty(hasEmail) && hasEmail.equals("1");
    }

    /**
     * Checks to see if email addresses of the current user are publicly available
     *
     * @param context Context
     * @return True if the email field is public
     */
    public static boolean isEmailAllowedForCurrentUser(final Context context) {
        return isEmailAllowed(context, AttendeeApi.getInstance().getAttendee());
    }

    /**
     * Checks to see if Instant Messaging is allowed for the current account
     *
     * @param context Context
     * @return Boolean
     */
    public static boolean isInstantMessagingEnabled(final Context context) {
        return FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_messaging_instant);
    }

    /**
     * Checks to see if email messaging is allowed for the current account
     *
     * @param context Context
     * @return True if email messaging is allowed
     */
    public static boolean isEmailEnabled(final Context context) {
        return FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_messaging_email);
    }

    /**
     * Reads the instant messaging flag for the current user
     *
     * @return Boolean
     */
    public static boolean isInstantAllowedForCurrentUser() {
        Boolean allowed = null;
        //if the resource flag is missing, don't use it
        if (!UserPreferences.getDefault().getBoolean("pref_read_profile_from_db", false)) {
            String resourceFlag = SyncPreferences.getUserData("allow_instant");
            if (!TextUtils.isEmpty(resourceFlag)) {
                allowed = resourceFlag.equals("1");
            }
        }

        return (null == allowed) ? isInstantAllowed(AttendeeApi.getInstance().getAttendee()) : allowed;
    }

    /**
     * Reads the email address flag for the given user
     *
     * @param context  Context
     * @param attendee The attendee
     * @return The value of the email mailable flag
     */
    public static boolean isEmailAllowed(final Context context, final Attendee attendee) {

        if (null == attendee) {
            return false;
        }

        final String allowEmail = attendee.getDataExtension("allow_email");
        return !TextUtils.isEmpty(allowEmail) && allowEmail.equals("1");
    }

    /**
     * Reads the instant messaging flag for the attendee
     *
     * @param attendee Attendee to read
     * @return Boolean
     */
    public static boolean isInstantAllowed(final Attendee attendee) {

        if (null == attendee) {
            return false;
        }

        final String allowInstant = attendee.getDataExtension("allow_instant");
        return !TextUtils.isEmpty(allowInstant) && allowInstant.equals("1");
    }

    /**
     * Update the instant messaging flag for the current user
     *
     * @param allow    Allowed
     * @param callback Callback to fire on result
     */
    public void setInstantAllowed(final boolean allow, final BooleanCallback callback) {

        updatePreference(allow, callback, "allow_instant");
    }

    private void updatePreference(final boolean allow, final BooleanCallback callback, final String key) {

        // Values are sent as the strings "1" or "0" to match the readers, which compare with "1".
        HashMap<String, String> param = new HashMap<>(3);
        final String value = allow ? "1" : "0";
        param.put(key, value);

        AttendeeApi.getInstance().updateProfileWithFlag(param, null, true, new BooleanCallback() {
            @Override
            public void onResult(Boolean success) {

                // The local flag is updated only after the server confirms, so a failed update
                // leaves the two in agreement.
                if (null != success && success) {
                    SyncPreferences.setUserDataField(key, value);
                }

                // The callback also receives null success values as they came.
                if (null != callback) {
                    callback.onResult(success);
                }
            }
        });
    }

    /**
     * Update the email mailable flag for the current user
     *
     * @param allow    Allowed
     * @param callback Callback to fire on result
     */
    public void setEmailAllowed(final boolean allow, final BooleanCallback callback) {

        updatePreference(allow, callback, "allow_email");
    }

    /**
     * Sync the direct messages with the API.
     *
     * @param context Context
     */

    public void syncDirectMessages(final Context context) {

        // Both guards return silently without invoking anything, so callers get no signal that a
        // sync was skipped.
        if (!isInstantMessagingEnabled(context)) {
            return;
        }

        if (!AttendeeApi.getInstance().isDbPresent()) {
            return;
        }

        // Used as the current user's id, both as sender_id on outgoing messages and to recognise
        // own messages in the reply.
        final long currentUserId = AttendeeApi.getInstance().getDbVersion();
        Cursor messages = DirectMessages.queryUnsynced(context);
        final List<Integer> sent = new ArrayList<>(messages.getCount());

        final ApiRequest request = EbApiRequest.create(ApiUrl.message_sync);
        final Map<String, Object> params = new HashMap<>();
        JSONArray dataMessages = new JSONArray();

        // if there are messages to sync, transmit them
        if (messages.getCount() > 0) {
            try {
                int i = 0;
                while (messages.moveToNext()) {

                    // Columns are read by position, and column 2 is skipped; the query's column
                    // order must match.
                    final int id = messages.getInt(0);
                    final int recipientId = messages.getInt(1);
                    final String message = messages.getString(3);
                    final String timestamp = messages.getString(4);
                    final String uuid = messages.getString(5);

                    sent.add(id);

                    JSONObject toSync = new JSONObject();
                    toSync.put("sender_id", currentUserId);
                    toSync.put("recipient_id", recipientId);
                    toSync.put("message", message);
                    toSync.put("timestamp", DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(timestamp)));
                    toSync.put("uuid", uuid);

                    dataMessages.put(i, toSync);
                    i++;
                }
            } catch (JSONException e) {
                LogUtils.logVerbose("AttendeeMessagingApi", "Error when building the direct messages JSON payload");
                // The cursor is left open and no rows are marked, so everything is retried on the
                // next sync.
                return;
            }
        } else {
            //if no messages sent, just get updates
            params.put("user_id", AttendeeApi.getInstance().getDbVersion());
            request.get();
        }

        messages.close();
        params.put("messages", dataMessages.toString());
        request.withParams(params);
        request.withVersionKey("PREF_DIRECT_MESSAGES_SYNC_VERSION");
        request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                // Unlike the session syncs, data is not null-checked here, so a successful reply
                // must carry a body.
                if (success) {
                    try {
                        final JSONArray dataMessages = data.getJSONArray("messages");
                        if (dataMessages.length() > 0) {
                            boolean dbChanged = false;
                            boolean hasIncoming = false;

                            final List<Integer> messageIds = new ArrayList<>(dataMessages.length());

                            for (int i = 0; i < dataMessages.length(); ++i) {
                                final JSONObject obj = dataMessages.getJSONObject(i);

                                // determine the attendee to save as
                                int senderId = obj.getInt("sender_id");
                                int recipientId = obj.getInt("recipient_id");
                                boolean isSender = false;
                                // For messages the current user sent, the other party is stored in
                                // place of the sender, so the conversation is keyed by the
                                // contact, with isSender marking direction.
                                if (senderId == currentUserId) {
                                    senderId = recipientId;
                                    isSender = true;
                                }

                                String message = obj.getString("message");
                                String timestamp = obj.getString("timestamp");
                                String uuid = obj.getString("uuid");

                                // insertMessage returning false skips the message without marking
                                // dbChanged, so repeated messages raise no event.
                                if (DirectMessages.insertMessage(context, senderId, isSender, message, timestamp, uuid)) {
                                    // Holds contact ids rather than message ids, with one entry
                                    // per inserted message, so repeats are possible.
                                    messageIds.add(senderId);
                                    dbChanged = true;
                                    if (!isSender) {
                                        hasIncoming = true;
                                    }
                                }
                            }

                            if (dbChanged) {
                                EventBus.getBus().post(new DirectMessagesUpdatedEvent(hasIncoming, messageIds));
                            }
                        }

                        // Outgoing rows are marked synced only after the whole response parsed.
                        if (!sent.isEmpty()) {
                            DirectMessages.markSynced(context, sent);
                            EventBus.getBus().post(new DirectMessagesSyncedEvent());
                        }
                    } catch (JSONException e) {
                        LogUtils.logVerbose("AttendeeMessagingApi", "Error when reading the direct messages sync response");
                    }
                }
            }
        });
        request.execute();

    }

    /**
     * @param context Context
     * @return True if the current user has email address set
     */
    public boolean hasEmail(final Context context) {
        return hasEmailAddress(context, AttendeeApi.getInstance().getAttendee());
    }

    /**
     * Send the given message through the API
     *
     * @param recipientId The recipient Id
     * @param subject     The message subject
     * @param message     The message
     * @param callback    Callback to fire when complete
     */
    public void sendEmail(long recipientId, String subject, String message, final BooleanCallback callback) {

        final Map<String, Object> params = new HashMap<>(3);
        params.put("recipient_id", Long.toString(recipientId));
        params.put("subject", subject);
        params.put("message", message);

        final ApiRequest request = EbApiRequest.create(ApiUrl.message_email);
        request.withParams(params);
        request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                // callback is required; a null one throws when the request completes.
                callback.onResult(success);
            }
        });
        request.execute();

    }

    /**
     * Mark the given direct message as read
     *
     * @param context   Context
     * @param contactId Contact ID
     */
    public void markDirectMessageRead(final Context context, final int contactId) {
        DirectMessages.markRead(context, contactId);
        EventBus.getBus().post(new MessageReadEvent(contactId));
    }


    //********************* Events **************//

    /**
     * Fired when direct messages are synced
     */
    public static class DirectMessagesSyncedEvent {
    }

    /**
     * Fired when a conversation is marked as read
     */
    public static class MessageReadEvent {
        /**
         * contactId is accepted but not stored, so subscribers cannot tell which conversation was
         * read.
         */
        public MessageReadEvent(int contactId) {
        }
    }

    /**
     * Fired when new direct messages were saved from a sync response
     */
    public static class DirectMessagesUpdatedEvent {

        public boolean hasIncoming;
        public List<Integer> messageIds;

        public DirectMessagesUpdatedEvent(boolean hasIncoming, List<Integer> messageIds) {
            this.hasIncoming = hasIncoming;
            this.messageIds = messageIds;
        }
    }
}
