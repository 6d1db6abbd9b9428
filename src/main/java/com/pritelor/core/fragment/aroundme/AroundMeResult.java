/*
 * Holds the type chosen by AroundMePresenter: Radar for exactly one active location, otherwise
 * Venues.
 */
package com.pritelor.core.fragment.aroundme;

public class AroundMeResult {
    enum ResultType {
        Venues,
        Radar
    }

    public AroundMeResult(ResultType type) {
        this(type, null);
    }

    private final ResultType type;

    public ResultType getType() {
        return type;
    }

    public AroundMeResult(ResultType type, String sessionKey) {
        this.type = type;
    }
}
