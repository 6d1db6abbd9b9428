package com.selbero.azimov.services;

import g.z.c.b;

/**
 * Applies SyncLoginRequest's processing to the params in place and returns the same instance.
 */
public final class ResultPostProcessor implements b<LoginParams, LoginParams> {
    public static final ResultPostProcessor INSTANCE = new ResultPostProcessor();

    private ResultPostProcessor() {
    }

    @Override
    public final LoginParams a(LoginParams loginParams) {
        SyncLoginRequest.access$900(loginParams);
        return loginParams;
    }
}
