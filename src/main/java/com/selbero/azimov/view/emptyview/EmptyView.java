/*
 * A FrameLayout that keeps one child view per integer state in a SparseArray and shows only the
 * child of the current state, hiding all others. Each constructor registers an inflated progress
 * view under state 1, and the single-argument addView is redirected so that a plain child becomes
 * the state 0 view. The nested Builder inflates a message layout with a title, subtitle, image and
 * optional button, then registers it under its chosen state, which is 2 when a login button is
 * set. Visibility is only recomputed in setState, so views registered afterwards keep their own
 * visibility until the next setState call.
 */
package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;

public class EmptyView extends FrameLayout {

    private static final String TAG = EmptyView.class.getName();

    /**
     * Key into stateViews of the child to show; it stays 0 (the empty view state) until setState
     * is called.
     */
    private int state;

    /**
     * Each entry here is also a child of this layout, because setStateView adds every view it
     * registers.
     */
    public SparseArray<View> stateViews;

    public EmptyView(Context context) {
        super(context);
        stateViews = new SparseArray<>();
        initProgressView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateViews = new SparseArray<>();
        initProgressView();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateViews = new SparseArray<>();
        initProgressView();
    }

    private void initProgressView() {
        final View progress = LayoutInflater.from(getContext())
                .inflate(LayoutIds.view_empty_progress, this, false);
        progress.setVisibility(View.GONE);
        // state 1 shows the progress view
        setStateView(1, progress);
    }

    public View getStateView(int state) {
        return stateViews.get(state);
    }


    /**
     * Removes any view already registered for the state before adding the new one, so each state
     * has at most one child; it calls super.addView because this class's own addView would
     * register the view as state 0 instead.
     */
    public void setStateView(int state, View view) {
        final View currentStateView = stateViews.get(state);
        if(currentStateView != null) {
            removeView(currentStateView);
        }
        stateViews.put(state, view);
        super.addView(view);
    }

    /**
     * Only this overload is redirected: a non-null child becomes the state 0 view and replaces the
     * previous one, while null is logged and ignored.
     */
    @Override
    public void addView(View child) {
        if(child == null) {
            LogUtils.logVerbose(TAG, "Ignoring empty view set");
            return;
        }

        // state 0 holds the empty view
        final View currentStateView = stateViews.get(0);
        if(currentStateView != null) {
            removeView(currentStateView);
        }
        setStateView(0, child);
    }

    /**
     * Walks every child, not just the registered ones, so anything other than the current state's
     * view is set GONE; if no view is registered for the state, every child ends up hidden.
     */
    private void updateVisibility() {
        final View stateView = stateViews.get(state);
        for(int i = 0; i < getChildCount(); i++) {
            View current = getChildAt(i);
            if(current.equals(stateView)) {
                stateView.setVisibility(VISIBLE);
            } else {
                current.setVisibility(GONE);
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * The field changes at once, but the visibility pass is handed to AppUtils.runOnMainThread so
     * that views are only touched on the main thread.
     */
    public void setState(int state) {
        this.state = state;
        AppUtils.runOnMainThread(this::updateVisibility);
    }

    /**
     * Collects text, image and button settings, and in build inflates one message view and
     * registers it on the target EmptyView under the chosen state, which is 0 unless changed.
     */
    public static class Builder {

        private int layoutRes;
        private Drawable image;
        private String title;
        private String subtitle;
        private String buttonLabel;
        private View.OnClickListener clickListener;
        private AttendeeApi.LoginListener loginListener;
        private FragmentActivity fragment;
        private boolean hasButton;
        private  EmptyView emptyView;

        private int state = 0;

        private Builder(EmptyView emptyView) {
            layoutRes = LayoutIds.empty_message;
            title = "";
            subtitle = "";
            this.emptyView = emptyView;
        }

        public static Builder of(EmptyView emptyView) {
            return new Builder(emptyView);
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setSubtitleRes(int subtitleRes) {
            // Resource ids of 0 or less leave the current value unchanged; setTitleRes and
            // setImageIcon follow the same rule.
            if(subtitleRes > 0) {
                this.subtitle = Controller.getAppContext().getString(subtitleRes);
            }
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            if(titleRes > 0) {
                this.title = Controller.getAppContext().getString(titleRes);
            }
            return this;
        }

        public Builder setImage(Drawable image) {
            this.image = image;
            return this;
        }

        /**
         * Sets the key the built view is registered under; a later call to setLoginButton
         * overrides it with 2.
         */
        public Builder setState2(int state) {
            this.state = state;
            return this;
        }

        public Builder setImageIcon(int icon) {
            if(icon > 0) {
                final ThemeManager.DrawableBuilder iconBuilder = ThemeManager.DrawableBuilder.create(Controller.getAppContext());
                iconBuilder.withResource(icon);
                image = iconBuilder.build();
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLoginAction(FragmentActivity fragment) {
            // Uses the login string as the caption and passes no login listener.
            setLoginButton(fragment,
                    Controller.getAppContext().getString(StringResourceIds2.login),
                    null);
            return this;
        }

        public Builder setLoginButton(FragmentActivity fragment,
                                      String caption,
                                      AttendeeApi.LoginListener loginListener) {

            // state 2 is the login state
            this.state = 2;
            this.hasButton = true;
            this.fragment = fragment;
            this.buttonLabel = caption;
            this.loginListener = loginListener;
            // On click, this switches the target EmptyView to state 1, the progress view
            // registered by its constructor, and makes it visible before starting the AttendeeApi
            // login with the stored activity and listener.
            this.clickListener = v -> {
                if(emptyView != null) {
                    emptyView.setState(1);
                    emptyView.setVisibility(View.VISIBLE);
                }
                AttendeeApi.getInstance().login(this.fragment, this.loginListener);
            };
            return this;
        }

        public Builder setButtonLabelRes(View.OnClickListener listener, int labelRes) {
            // A label resource of 0 or less gives an empty caption, yet the button is still shown
            // whenever a listener is given, because hasButton depends only on the listener.
            setButton(listener, labelRes > 0 ? Controller.getAppContext().getString(labelRes) : "");
            return this;
        }

        public Builder setButton(View.OnClickListener listener, String caption) {
            this.clickListener = listener;
            this.buttonLabel = caption;
            this.hasButton = listener != null;
            return this;
        }

        /**
         * Without a target view, a new EmptyView is created on the application context; calling
         * build twice replaces the view registered under the same state.
         */
        public EmptyView build() {
            if(emptyView == null) {
                emptyView = new EmptyView(Controller.getAppContext());
            }
            // Registering the view does not change the EmptyView's current state, so the caller
            // still has to call setState for this view to be shown.
            this.emptyView.setStateView(state, inflateView(this.emptyView));
            return emptyView;
        }

        /**
         * Inflates layoutRes without attaching it, fills the title and subtitle through
         * ViewUtil.setTextOrHide, hides the image when none was given, and returns the root, which
         * is the view build registers.
         */
        private View inflateView(EmptyView parent) {

            final View messageRoot = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            final View view = messageRoot.findViewById(ViewIds.empty_message);
            view.setVisibility(View.GONE);

            final TextView titleView = view.findViewById(ViewIds.empty_title);

            ViewUtil.setTextOrHide(titleView, title);

            final TextView messageTextView = view.findViewById(ViewIds.empty_subtitle);
            ViewUtil.setTextOrHide(messageTextView, subtitle);

            final ImageView messageIconView = view.findViewById(ViewIds.empty_picture);
            if (image != null) {
                messageIconView.setImageDrawable(image);
            } else {
                messageIconView.setVisibility(View.GONE);
            }

            // Show the button only when one was configured
            final Button actionButton = view.findViewById(ViewIds.btn_utility);

            if(hasButton) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(clickListener);
                actionButton.setText(buttonLabel);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            return messageRoot;
        }
    }
}
