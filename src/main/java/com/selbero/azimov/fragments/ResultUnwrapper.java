package com.selbero.azimov.fragments;

import app.core.analytics.usecase.AnalyticsUseCase;

import kotlin.jvm.functions.Function1;

public final class ResultUnwrapper implements Function1 {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    private ResultUnwrapper() {}

    @Override
    public final Object invoke(Object o) {
        // Throws ClassCastException for anything but an AnalyticsUseCase; returns the same object
        // after passing it to SettingsFragment.
        AnalyticsUseCase useCase = (AnalyticsUseCase) o;
        SettingsFragment.access$900(useCase);
        return useCase;
    }
}
