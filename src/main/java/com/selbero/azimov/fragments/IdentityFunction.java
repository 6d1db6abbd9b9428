package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Stateless singleton that returns the InterstitialImpressionEvent unchanged (the event is not
 * anonymized).
 */
public final class IdentityFunction implements Function1 {
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    private IdentityFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        // Throws ClassCastException if the argument is not an InterstitialImpressionEvent.
        return (InterstitialImpressionEvent)obj;
    }
}
