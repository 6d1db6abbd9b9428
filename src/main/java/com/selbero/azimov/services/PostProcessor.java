/*
 * A singleton function that casts each incoming object to LoginEvent, passes it to
 * SyncLoginRequest.handleLoginEvent and returns the same event.
 */
package com.selbero.azimov.services;

import kotlin.jvm.functions.Function1;

public final class PostProcessor implements Function1 {
    public static final PostProcessor INSTANCE = new PostProcessor();

    private PostProcessor() {
    }

    @Override
    public final Object invoke(Object obj) {
        LoginEvent loginEvent = (LoginEvent) obj;
        SyncLoginRequest.handleLoginEvent(loginEvent);
        return loginEvent;
    }
}
