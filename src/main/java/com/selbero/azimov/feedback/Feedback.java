package com.selbero.azimov.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selbero.azimov.Controller;
import app.proxy.ViewIds;
/**
 * Facades to the feedback mechanism for the user
 */
public class Feedback {

    /**
     * Create a new brief message feedback builder,
     * the context will be the app context
     *
     * @return the new feedback builder
     */
    public static FeedbackBuilder create() {
        // Uses the application context, so the toast does not hold on to any activity and can be
        // shown from code that has none.
        return new ToastBuilder(Controller.getAppContext());
    }

    /**
     * Create a new brief message feedback builder,
     * associate to the provided context
     *
     * @return the new feedback builder
     */
    public static FeedbackBuilder create(Context context) {
        return new ToastBuilder(context);
    }

    /**
     * Create a new Snackbar builder for the provided view
     *
     * @return the new feedback builder
     */
    public static SnackbarBuilder snackbar(View view) {
        return new SnackbarBuilderImpl(view);
    }

    /**
     * This allows for a shortcut to the snackbar for an activity
     *
     * @return the new snackbar builder or null if one could not be identified
     */
    public static SnackbarBuilder snackbar(Activity activity) {
        // Prefers the app coordinator layout so the snackbar can be swiped away, and falls back to
        // the activity content root otherwise.
        View coordinatorLayout = activity.findViewById(ViewIds.cl_app);
        if (coordinatorLayout == null) {
            coordinatorLayout = activity.findViewById(android.R.id.content);
        }
        // Null when the activity has neither view, for example before its content view is set;
        // callers must check.
        if (coordinatorLayout == null) {
            return null;
        } else {
            return new SnackbarBuilderImpl(coordinatorLayout);
        }
    }
}
