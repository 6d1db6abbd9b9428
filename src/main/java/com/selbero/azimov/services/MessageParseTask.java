/*
 * Parses the messages array of a fetch reply on a background thread, saves the parsed Listings
 * through the service's messageDao, and, when pickLatest is set, stores the newest usable
 * message's subtitle under a preference key derived from the request's hashtags. The service's
 * parseMessage turns each JSON object into a Listing or null, and nulls are dropped. Whatever
 * happens, it ends by posting AnimationFlag(true) and handing the list to the listener.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.SocialMessageUtils;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.schedule.AnimationFlag;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.Listing;

import app.config.ConfigValues;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageParseTask implements Runnable {
    final MessageFetchCallback fetchCallback;
    final JSONObject json;
    final List messages;

    MessageParseTask(MessageFetchCallback fetchCallback, JSONObject json, List messages) {
        this.fetchCallback = fetchCallback;
        this.json = json;
        this.messages = messages;
    }

    @Override
    public void run() {
        // optJSONArray gives null when the key is missing or is not an array; in that case nothing
        // is saved and the listener still receives the empty list.
        JSONArray messageJson = this.json.optJSONArray("messages");
        if (messageJson != null) {
            LogUtils.logVerbose(MessageService.TAG, messageJson.toString());
            for (int i = 0; i < messageJson.length(); i++) {
                try {
                    JSONObject messageObj = messageJson.getJSONObject(i);
                    Listing message = fetchCallback.service.parseMessage(messageObj);
                    if (message != null) {
                        messages.add(message);
                    }
                } catch (JSONException e) {
                    LogUtils.logVerbose(MessageService.TAG, e.getMessage());
                }
            }

            // The whole batch is saved before the latest message is chosen, with the replace flag
            // taken from the callback.
            fetchCallback.service.messageDao.saveMessages(messages, fetchCallback.replace, true);
            if (fetchCallback.pickLatest) {
                String tagValue = "";
                if (fetchCallback.params != null) {
                    // When params has no hashtags entry, get returns null, so tagValue becomes
                    // null rather than keeping its initial value.
                    tagValue = (String) fetchCallback.params.get("hashtags");
                }

                int messageCount = messages.size();
                Listing latest = null;
                Boolean showAnonymous = ConfigValues.psnShowAnonymousMessages();
                // Scans backwards from the last parsed message and keeps the first that is enabled
                // and passes the anonymous or type check; for example, with three messages where
                // the last is disabled and the second is enabled, the second is picked.
                while (messageCount > 0 && latest == null) {
                    Listing msg = (Listing) messages.get(--messageCount);
                    if (msg.isEnabled() && (showAnonymous || msg.isTypeEnabled())) {
                        latest = msg;
                    }
                }

                String value = "";
                if (latest != null) {
                    value = latest.getSubtitle();
                }

                // When no message qualifies, value keeps its initial string and that is what gets
                // stored.
                UserPreferences.getDefault().putString(SocialMessageUtils.lastSocialMessageKey(tagValue), value);
            }
        }

        // Reached on every path, including when the reply had no messages array.
        EventBus.post(new AnimationFlag(true));
        if (fetchCallback.listener != null) fetchCallback.listener.onMessagesLoaded(messages);
    }
}
