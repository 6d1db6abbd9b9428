package com.selbero.azimov.fragments;

import app.search.events.SearchEvent;

import g.z.c.b;

public final class SessionFunction implements b {
    public static final SessionFunction INSTANCE = new SessionFunction();

    private SessionFunction() {
    }

    @Override
    public final Object a(Object it) {
       SearchEvent p1 = (SearchEvent) it;
        // The same event object is returned, so this function acts as a pass-through that also
        // triggers the call above.
        SearchResultsFragment.access$800(p1);
        return p1;
    }
}
