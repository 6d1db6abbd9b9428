package com.selbero.azimov.fragments;

import app.search.events.SearchEvent;

import kotlin.jvm.functions.Function1;

public final class SessionFunction implements Function1 {
    public static final SessionFunction INSTANCE = new SessionFunction();

    private SessionFunction() {
    }

    @Override
    public final Object invoke(Object it) {
       SearchEvent p1 = (SearchEvent) it;
        // The same event object is returned: the search event is not anonymized.
        return p1;
    }
}
