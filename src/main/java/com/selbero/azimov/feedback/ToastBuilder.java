/*
 * Shows a brief Toast built from a stored message and duration. The setters fill the fields, and
 * show() wraps Toast creation in a Runnable that runs at once on the main thread or is posted to
 * the main looper from any other thread.
 */
package com.selbero.azimov.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selbero.azimov.util.AppUtils;

/**
 * Feedback builder implementation backed by a Toast
 */
public class ToastBuilder implements FeedbackBuilder {

    private String message;
    /**
     * Left at 0 until setDuration is called, and 0 is Toast.LENGTH_SHORT, so an unset duration
     * gives a short toast.
     */
    int duration;
    private Context context;

    /**
     * Create with a context
     */
    ToastBuilder(Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FeedbackBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FeedbackBuilder setMessageRes(int messageRes) {
        // Resolved at once through the stored context, so a later context change does not affect
        // it.
        this.message = context.getString(messageRes);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FeedbackBuilder setDuration(Duration duration) {
        // Only SHORT maps to LENGTH_SHORT; LONG and INDEFINITE both become LENGTH_LONG, because a
        // Toast has no indefinite length.
        switch (duration) {
            case SHORT:
                this.duration = Toast.LENGTH_SHORT;
                break;
            default:
                this.duration = Toast.LENGTH_LONG;
                break;
        }
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public void show() {
        // Create the builder runnable
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The message and duration fields are read when the Runnable runs, so a posted
                // toast shows their values at that moment, not at the call to show().
                Toast.makeText(context, message, duration).show();
            }
        };

        // Execute on main thread
        if (AppUtils.isMainThread()) {
            // On the main thread the toast is created synchronously.
            r.run();
        } else {
            // From a background thread the toast is posted to the main looper, so show() returns
            // before the toast appears.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
