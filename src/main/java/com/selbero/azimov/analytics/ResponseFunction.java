package com.selbero.azimov.analytics;

import app.analytics.usecase.AnalyticsEvent;

import g.z.c.b;

/**
 * Stateless function kept as a single shared instance; it passes the event to ThirdPartySdks and
 * returns it unchanged.
 */
public final class ResponseFunction implements b {
    public static final ResponseFunction INSTANCE;

    private ResponseFunction() {}

    @Override
    public final Object a(final Object o) {
        final AnalyticsEvent ret = (AnalyticsEvent)o;
        ThirdPartySdks.access$800(ret);
        return ret;
    }

    static {
        INSTANCE = new ResponseFunction();
    }
}
