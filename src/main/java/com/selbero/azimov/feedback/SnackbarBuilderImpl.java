/*
 * Builds and shows a Material Snackbar anchored to the view given at construction. Chained setters
 * store the message, duration, action text and listener, dismiss callback and action color;
 * build() turns them into a Snackbar. show() builds and shows in one step, but only when a view
 * and a non-empty message are present. The resource-based setters resolve their strings at once
 * through the view's context, not later in build().
 */
package com.selbero.azimov.feedback;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ThemeManager;

/**
 * SnackbarBuilder implementation
 */
public class SnackbarBuilderImpl implements SnackbarBuilder {

    /**
     * Anchor passed to Snackbar.make and the context used by the resource-based setters; it is
     * never replaced after construction.
     */
    private View view;
    private String message;
    /**
     * Left at 0 until setDuration is called, and 0 is Snackbar.LENGTH_LONG, so an unset duration
     * shows a long Snackbar.
     */
    int duration;
    private String actionText;
    private View.OnClickListener actionListener;
    private DismissCallback dismissCallback;
    /**
     * Starts as the themed action color read in the constructor; setActionColor overwrites it, and
     * build() applies it only when an action is attached.
     */
    private int actionColor;

    /**
     * Create with view
     */
    SnackbarBuilderImpl(View view) {
        this.view = view;

        // Set default action color
        actionColor = ThemeManager.getColor(Controller.getAppContext(),
                                            ColorResources.action_color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SnackbarBuilder setMessageRes(int messageRes) {
        // The string is resolved now, through the view's context, so the view must be non-null
        // when this is called.
        message = view.getContext().getString(messageRes);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SnackbarBuilder setDuration(Duration duration) {
        // SHORT and INDEFINITE map to their Snackbar constants; LONG falls through to the default
        // branch and becomes LENGTH_LONG.
        switch (duration) {
            case SHORT:
                this.duration = Snackbar.LENGTH_SHORT;
                break;
            case INDEFINITE:
                this.duration = Snackbar.LENGTH_INDEFINITE;
                break;
            default:
                this.duration = Snackbar.LENGTH_LONG;
                break;
        }
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Snackbar build() {
        // The Snackbar builder from the view
        Snackbar snackbar = Snackbar.make(view, message, duration);

        // Handle actions
        if (actionListener != null && !TextUtils.isEmpty(actionText)) {
            // An action is attached only when both a listener and non-empty text were set, so
            // setting only one of them adds no button and the action color is not applied.
            snackbar.setAction(actionText, actionListener);

            // Set the action color
            snackbar.setActionTextColor(actionColor);
        }

        // Handle dismiss callback
        if (dismissCallback != null) {
            // Registered only when a callback was set; it turns Snackbar's integer dismiss codes
            // into the two-value DismissEvent.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);

                    // Only a swipe counts as a dismissal by the user
                    SnackbarBuilder.DismissEvent dismissEvent = event != Snackbar.Callback.DISMISS_EVENT_SWIPE ? SnackbarBuilder.DismissEvent.System : SnackbarBuilder.DismissEvent.User;
                    // Runs for every dismiss code, so a timeout or a tap on the action reaches the
                    // callback as System, and only a swipe reaches it as User.
                    dismissCallback.onDismissed(dismissEvent);
                }
            });
        }

        // build() does not check for a missing view or message; only show() does, and the caller
        // must show the returned Snackbar on the UI thread.
        return snackbar;
    }

    /** {@inheritDoc} */
    @Override
    public SnackbarBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SnackbarBuilder setAction(String text, View.OnClickListener clickListener) {
        // Text and listener are stored as a pair; build() uses them only if both are usable.
        this.actionText = text;
        this.actionListener = clickListener;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SnackbarBuilder setAction(int res, View.OnClickListener clickListener) {
        actionText = view.getContext().getString(res);
        actionListener = clickListener;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SnackbarBuilder setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SnackbarBuilder setActionColor(@ColorInt int actionColorInt) {
        this.actionColor = actionColorInt;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public void show() {
        // A null view or an empty or null message makes this a silent no-op, with no Snackbar
        // built.
        if (view != null && !TextUtils.isEmpty(message)) {
            build().show();
        }
    }
}
