/*
 * Wraps a Placeholder as a BooleanCallback: any result, whether true, false or null, just runs the
 * delegate.
 */
package com.selbero.azimov.analytics;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.schedule.Placeholder;

public final class LoginCallback implements BooleanCallback {
    private final Placeholder delegate;
    @Override
    public final void onResult(Boolean result) {
        delegate.execute();
    }

    public LoginCallback(final Placeholder delegate) {
        this.delegate = delegate;
    }
}
