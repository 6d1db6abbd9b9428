package com.selbero.azimov.fragments;

import app.core.analytics.usecase.AnalyticsUseCase;

import g.z.c.b;

public final class ResultUnwrapper implements b {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    private ResultUnwrapper() {}

    @Override
    public final Object a(Object o) {
        // Throws ClassCastException for anything but an AnalyticsUseCase; returns the same object
        // after passing it to SettingsFragment.
        AnalyticsUseCase useCase = (AnalyticsUseCase) o;
        SettingsFragment.access$900(useCase);
        return useCase;
    }
}
