/*
 * Counts progress requests with a static token counter and shows or hides the indeterminate
 * progress indicator of the activity held by the static current instance. With no current
 * instance, tokens are still issued but nothing is shown or hidden.
 */
package com.selbero.azimov.analytics;

import android.app.Activity;

import com.selbero.azimov.preferences.LifecycleComponent;
import com.selbero.azimov.util.LogUtils;

public class ProgressBarController implements LifecycleComponent {

    private static int requestCount = 0;
    private static ProgressBarController current;
    private int progress;
    private Activity activity;

    private static void hideProgressFor(int token) {
        current.hideProgressBar();
    }

    private void showProgress(int token) {
        progress = token;
        activity.setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Hides only when the token is the latest one issued, or when the counter sits at
     * Integer.MAX_VALUE. For example, after tokens 1 and 2, releasing 1 only logs, while releasing
     * 2 hides.
     */
    public static void releaseProgress(int token) {

        if (current != null) {
            if (requestCount <= token) {
                hideProgressFor(token);
            } else if (requestCount == Integer.MAX_VALUE) {
                // roll over
                hideProgressFor(token);
            } else {
                LogUtils.logVerbose(
                        "ActionBarProgressController",
                        "Cheating of the token system will not be tolerated");
            }
        }
    }

    public static int acquireToken() {
        requestCount++;
        if (current != null) {
            current.showProgress(requestCount);
        }
        return requestCount;
    }

    private void hideProgressBar() {
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
