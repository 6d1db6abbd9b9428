package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.AppUtils;

public class BottomSheetRequestView extends CardView {
    private TextView dismissView;
    private TextView actionView;
    private TextView messageView;

    private View.OnClickListener actionListener;

    /**
     * The instance's interpolator and duration are used for both the show and hide animations.
     */
    private Interpolator interpolator = new FastOutSlowInInterpolator();
    private long animDuration = 250;

    /**
     * Constructor
     *
     * @param context the {@link Context} to use
     */
    public BottomSheetRequestView(Context context) {
        super(context);

        initViews();
    }

    /**
     * Hides the view with a translate animation and removes it from its parent
     */
    private void hideAnimated() {
        ViewPropertyAnimatorCompat anim = ViewCompat.animate(BottomSheetRequestView.this);
        // Slides down by its own height, which moves it fully below its bottom-aligned position.
        anim.translationY(getHeight());
        anim.setInterpolator(interpolator);
        anim.setDuration(animDuration);

        anim.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                ViewGroup parent = (ViewGroup) view.getParent();

                if(parent != null) {
                    // Removed from the parent once the hide animation ends, so each instance is
                    // used once.
                    parent.removeView(view);
                }
            }
        });

        anim.start();
    }

    /**
     * Initializes all views on initial run
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_bottom_sheet_request, this, true);

        messageView = (TextView) findViewById(ViewIds.tv_message);
        dismissView = (TextView) findViewById(ViewIds.btn_dismiss);
        actionView = (TextView) findViewById(ViewIds.btn_action);

        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetRequestView.this.hideAnimated();
            }
        });

        actionView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // The sheet starts hiding before the caller's listener runs.
                BottomSheetRequestView.this.hideAnimated();

                if(actionListener != null) {
                    actionListener.onClick(view);
                }
            }
        });

        setCardElevation(4f);
        setRadius(0f);
        setCardBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.bg_bottom_sheet_request));
    }

    /**
     * Shows the view with a translate animation
     *
     * @return whether the view has a parent
     */
    public boolean showAnimated() {
        ViewGroup parent = (ViewGroup) getParent();

        if (parent != null) {
            // Starts shifted down by its own height, then animates back to 0; before layout the
            // height is 0, so no slide is visible.
            ViewCompat.setTranslationY(this, getHeight());

            ViewPropertyAnimatorCompat anim = ViewCompat.animate(BottomSheetRequestView.this);

            anim.translationY(0f);
            anim.setInterpolator(interpolator);
            anim.setDuration(animDuration);

            anim.start();
        }

        // Returning false means nothing was animated.
        return parent != null;
    }

    /**
     * Sets the message for the view
     *
     * @param message the message to set
     * @return self
     */
    public BottomSheetRequestView setMessage(String message) {
        messageView.setText(message);

        return this;
    }

    /**
     * Sets the action listener
     *
     * @param listener the {@link View.OnClickListener} to use
     * @return self
     */
    public BottomSheetRequestView setActionListener(View.OnClickListener listener) {
        this.actionListener = listener;

        return this;
    }

    /**
     * Creates a new view with the message and adds it to the bottom of the parent
     *
     * @param parent the parent to add the view to
     * @param message the message to show
     * @param context a {@link Context} instance to use
     * @return the {@link BottomSheetRequestView} created
     */
    public static BottomSheetRequestView show(RelativeLayout parent, String message, Context context) {

        BottomSheetRequestView view = new BottomSheetRequestView(context);

        view.setMessage(message);

        // With a null parent the view is still returned but never attached, so a later
        // showAnimated returns false.
        if(parent != null) {
            // On large screens the sheet is capped at 496 dp, centered; elsewhere it spans the
            // full width.
            int width = AppUtils.isLargeScreen() ?
                    AppUtils.dpToPixels(496) : RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            view.setLayoutParams(layoutParams);

            parent.addView(view);
        }

        return view;
    }

}
