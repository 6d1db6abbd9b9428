/*
 * Stateless Kotlin function singleton that passes login parameters to
 * SyncLoginRequest.handleLoginEvent and returns the same object unchanged.
 */
package com.selbero.azimov.services;

import kotlin.jvm.functions.Function1;

public final class ResultPostProcessor implements Function1<EbLoginParams, EbLoginParams> {
    public static final ResultPostProcessor INSTANCE = new ResultPostProcessor();

    private ResultPostProcessor() {
    }

    @Override
    public final EbLoginParams invoke(EbLoginParams loginParams) {
        SyncLoginRequest.handleLoginEvent(loginParams);
        return loginParams;
    }
}
