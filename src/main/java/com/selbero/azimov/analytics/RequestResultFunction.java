/*
 * A stateless RxJava BiFunction singleton that takes a Long and a Boolean, passes both to
 * ThirdPartySdks.access$900 and returns the Boolean unchanged; other argument types throw
 * ClassCastException.
 */
package com.selbero.azimov.analytics;

import io.reactivex.functions.BiFunction;

public final class RequestResultFunction implements BiFunction {
    public static final RequestResultFunction INSTANCE;

    private RequestResultFunction() {}

    @Override
    public final Object apply(final Object o, final Object o2) throws Exception {
        final Boolean b = (Boolean)o2;
        ThirdPartySdks.access$900((Long)o, b);
        return b;
    }

    static {
        INSTANCE = new RequestResultFunction();
    }
}
