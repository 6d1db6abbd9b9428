package com.selbero.azimov.feedback;

/**
 * Feedback builder, easy to use way to integrate user feedback
 */
public interface FeedbackBuilder {

    /**
     * List of feedback duration
     */
    public enum Duration {
        /**
         * Toast has no indefinite length, so the toast builder shows INDEFINITE as LONG.
         */
        SHORT,
        LONG,
        INDEFINITE;
    }

    /**
     * Set the message for display
     */
    public FeedbackBuilder setMessage(String message);

    /**
     * Set the message for display, resolved from strings.xml res
     */
    public FeedbackBuilder setMessageRes(int messageRes);

    /**
     * Set the duration for display
     */
    public FeedbackBuilder setDuration(Duration duration);

    /**
     * Show the feedback
     */
    public void show();
}
