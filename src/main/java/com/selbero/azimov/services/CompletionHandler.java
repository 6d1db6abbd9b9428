/*
 * Singleton function that casts its argument to LogoutEvent, passes it to
 * AttendeeApi.handleLogoutEvent and returns it; any other argument type throws ClassCastException.
 */
package com.selbero.azimov.services;

import kotlin.jvm.functions.Function1;

public final class CompletionHandler implements Function1 {
    public static final CompletionHandler INSTANCE = new CompletionHandler();

    private CompletionHandler() {
    }

    @Override
    public final Object invoke(Object param) {
        LogoutEvent par = (LogoutEvent) param;
        AttendeeApi.handleLogoutEvent(par);
        return par;
    }
}
