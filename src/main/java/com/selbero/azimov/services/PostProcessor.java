package com.selbero.azimov.services;

import g.z.c.b;

public final class PostProcessor implements b {
    public static final PostProcessor INSTANCE = new PostProcessor();

    private PostProcessor() {
    }

    @Override
    public final Object a(Object obj) {
        // Throws ClassCastException if anything other than a LoginEvent is passed in.
        LoginEvent loginEvent = (LoginEvent) obj;
        SyncLoginRequest.handleLoginEvent(loginEvent);
        // The same event is returned so that it passes through to the next step.
        return loginEvent;
    }
}
