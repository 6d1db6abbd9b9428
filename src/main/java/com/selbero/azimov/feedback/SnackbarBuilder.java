package com.selbero.azimov.feedback;

import android.view.View;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;

/**
 * Specialized Snackbar builder that builds the snackbar from a given view
 */
public interface SnackbarBuilder extends FeedbackBuilder {

    /**
     * Reasons for dismissing the Snackbar
     */
    public enum DismissEvent {
        /**
         * Only a swipe maps to User; timeouts, actions and replacement by another snackbar all
         * count as System.
         */
        User, // Dismissed by the user swiping it
        System, // Dismissed for any other reason
    }

    /**
     * Callback to be notified of dismissal
     */
    public interface DismissCallback {

        /**
         * Called when the snackbar is about to dismiss
         */
        public void onDismissed(DismissEvent event);
    }

    /**
     * Get the built-snackbar
     * The user integrating this should run {@link com.google.android.material.snackbar.Snackbar#show()}
     * on UI thread
     *
     * @return the snackbar instance
     */
    public Snackbar build();

    /**
     * Set the message for display in the Snackbar
     */
    public SnackbarBuilder setMessage(String message);

    /**
     * Set the message for display in the Snackbar,
     * the message is resolved from the strings.xml file
     */
    public SnackbarBuilder setMessageRes(int messageRes);

    /**
     * Set the duration for display of the Snackbar
     */
    public SnackbarBuilder setDuration(Duration duration);

    /**
     * Set the action text for this Snackbar
     */
    public SnackbarBuilder setAction(String text, View.OnClickListener clickListener);

    /**
     * Set the action text with a resource
     */
    public SnackbarBuilder setAction(int res, View.OnClickListener clickListener);

    /**
     * Called when the snackbar is about to dismiss
     */
    public SnackbarBuilder setDismissCallback(DismissCallback dismissCallback);

    /**
     * Set the action color of the Snackbar
     */
    public SnackbarBuilder setActionColor(@ColorInt int actionColorInt);
}
