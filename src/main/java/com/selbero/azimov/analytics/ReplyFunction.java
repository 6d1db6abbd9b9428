/*
 * A stateless Kotlin Function1 singleton that casts its argument to AnalyticsEvent, hands it to
 * ThirdPartySdks.access$1000 and returns the same event; any other argument type throws
 * ClassCastException.
 */
package com.selbero.azimov.analytics;

import app.analytics.usecase.AnalyticsEvent;

import kotlin.jvm.functions.Function1;

public final class ReplyFunction implements Function1 {
    public static final ReplyFunction INSTANCE;

    private ReplyFunction() {}

    @Override
    public final Object invoke(final Object o) {
        final AnalyticsEvent ret = (AnalyticsEvent)o;
        ThirdPartySdks.access$1000(ret);
        return ret;
    }

    static {
        INSTANCE = new ReplyFunction();
    }
}
