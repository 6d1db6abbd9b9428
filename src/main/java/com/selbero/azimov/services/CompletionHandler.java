package com.selbero.azimov.services;

import g.z.c.b;

public final class CompletionHandler implements b {
    public static final CompletionHandler INSTANCE = new CompletionHandler();

    private CompletionHandler() {
    }

    @Override
    public final Object a(Object param) {
        // Any argument that is not a LogoutEvent throws a ClassCastException here.
        LogoutEvent par = (LogoutEvent) param;
        AttendeeApi.access$1100(par);
        return par;
    }
}
