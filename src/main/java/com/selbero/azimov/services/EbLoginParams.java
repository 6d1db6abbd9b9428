/*
 * An analytics event named eb_login.v1 that carries no properties; getProperties returns a new
 * empty map on each call.
 */
package com.selbero.azimov.services;

import app.analytics.usecase.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event for eb login
 */
@Deprecated
public class EbLoginParams implements AnalyticsEvent {

    @Override
    public Map<String, Object> getProperties() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        return "eb_login.v1";
    }

}
