package com.selbero.azimov.events.stream;

/**
 * Bus event: the user posted a message to a session's live stream.
 */
public class LiveStreamPostEvent {
}
