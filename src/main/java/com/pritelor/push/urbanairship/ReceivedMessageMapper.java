/*
 * Identity function handed to the event tracker with each rich push tapped event; invoke returns
 * its argument cast to that event type, so any other type throws ClassCastException.
 */
package com.pritelor.push.urbanairship;

import app.push.richpush.RichPushTappedEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes a tapped rich push event through unchanged.
 */
public final class ReceivedMessageMapper implements Function1 {

    public static final ReceivedMessageMapper INSTANCE = new ReceivedMessageMapper();


    private ReceivedMessageMapper() {
    }

    @Override
    public final Object invoke(Object input) {
        return (RichPushTappedEvent) input;
    }
}
