package com.selbero.azimov.fragments;

import app.analytics.usecase.AnalyticsEvent;

import kotlin.jvm.functions.Function1;

public final class ResultUnwrapper implements Function1 {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    private ResultUnwrapper() {}

    @Override
    public final Object invoke(Object o) {
        // Throws ClassCastException for anything but an AnalyticsEvent; returns the same object.
        return (AnalyticsEvent) o;
    }
}
