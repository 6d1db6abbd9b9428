/*
 * Receives the reply to a message fetch. On success with a body, it hands parsing to a
 * MessageParseTask on a new thread, and that task later notifies the listener. Otherwise it posts
 * AnimationFlag(true) at once and gives the listener an empty list. The fields carry the options
 * that MessageService.fetchMessages chose.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.schedule.AnimationFlag;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.Listing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class MessageFetchCallback implements ApiRequest.LegacyJsonCallback {
    final MessageService service;
    /**
     * replace is passed to saveMessages; pickLatest makes the parse task store the newest visible
     * message's subtitle in preferences.
     */
    final boolean replace;
    final boolean pickLatest;
    final Map params;
    final MessageService.MessagesListener listener;

    MessageFetchCallback(MessageService service, boolean replace, boolean pickLatest, Map params, MessageService.MessagesListener listener) {
        this.service = service;
        this.replace = replace;
        this.pickLatest = pickLatest;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, final JSONObject json) {
        final List<Listing> messages = new ArrayList<>();
        boolean handled = false;
        if (success && json != null) {
            handled = true;
            // The same list object is filled by the task, which also does the listener call, so
            // nothing more happens here.
            new Thread(new MessageParseTask(this, json, messages)).start();
        }

        if (!handled) {
            EventBus.post(new AnimationFlag(true));
            if (listener != null) listener.onMessagesLoaded(messages);
        }
    }
}
