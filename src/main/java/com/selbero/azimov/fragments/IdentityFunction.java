package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Stateless singleton that passes an InterstitialImpressionEvent to
 * InterstitialFragment.access$900 and returns the same object unchanged.
 */
public final class IdentityFunction implements Function1 {
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    private IdentityFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        // Throws ClassCastException if the argument is not an InterstitialImpressionEvent.
        InterstitialImpressionEvent m = (InterstitialImpressionEvent)obj;
        InterstitialFragment.access$900(m);
        return m;
    }
}
