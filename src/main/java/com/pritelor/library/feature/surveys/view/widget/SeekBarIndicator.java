/*
 * A view group that draws a MarkerDrawable bubble behind a single-line label whose square size
 * fits the widest label text. The constructor reads the DiscreteSeekBar style attributes, sets up
 * the label, and creates the bubble with its colours, elevation and outline. restart() plays the
 * pressed animation, and hide() stops it, hides the label and animates back to normal. The label
 * appears when opening completes, and both opening and closing completions are forwarded to a
 * parent that implements the listener, which is how IndicatorPopup's container learns of them.
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class SeekBarIndicator extends ViewGroup implements org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener {
    private TextView label;
    /**
     * Side of the square label, in pixels; set by updateLabel and used by onLayout and onMeasure.
     */
    private int size;
    /**
     * Extra pixels added to the measured height below the bubble.
     */
    private int extraOffset;
    org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable bubble;

    public SeekBarIndicator(Context context, AttributeSet attrs, int defStyleAttr,
                            String labelText, int color, final int extraOffset) {
        super(context, attrs, defStyleAttr);

        setVisibility(View.VISIBLE);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final TypedArray a = context.obtainStyledAttributes(attrs, org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar,
                org.adw.library.widgets.discreteseekbar.R.attr.discreteSeekBarStyle, org.adw.library.widgets.discreteseekbar.R.style.Widget_DiscreteSeekBar);

        // 4dp is truncated to an int before doubling: at density 2.75, (int) 11.0 gives 11, so the
        // padding is 22.
        final int padding = (int) (metrics.density * 4f) * 2;
        final int indicatorTextAppearance = a.getResourceId(
                org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar_dsb_indicatorTextAppearance,
                org.adw.library.widgets.discreteseekbar.R.style.Widget_DiscreteIndicatorTextAppearance);

        label = new TextView(context);
        label.setPadding(padding, 0, padding, 0);
        label.setTextAppearance(context, indicatorTextAppearance);
        label.setGravity(Gravity.CENTER);
        label.setText(labelText);
        label.setMaxLines(1);
        label.setSingleLine(true);
        ViewHelper.setTextDirection(label, View.TEXT_DIRECTION_LOCALE);
        // Hidden until the bubble reports that opening is complete.
        label.setVisibility(View.INVISIBLE);

        setPadding(padding, padding, padding, padding);
        // Replaces the text just set with its measured "-" form and fixes the square size.
        updateLabel(labelText);
        this.extraOffset = extraOffset;

        final ColorStateList colors = a.getColorStateList(org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar_dsb_indicatorColor);
        bubble = new org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable(colors, color);
        // The callback lets the drawable's invalidations redraw this view; verifyDrawable accepts
        // the bubble for that.
        bubble.setCallback(SeekBarIndicator.this);
        bubble.setMarkerListener(SeekBarIndicator.this);
        bubble.setExternalOffset(padding);

        float defaultElevation = metrics.density * 8f;
        // Uses the elevation from the style attributes, or 8dp when the attribute is absent.
        float elevation = a.getDimension(org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar_dsb_indicatorElevation, defaultElevation);
        ViewCompat.setElevation(this, elevation);

        // Apply outline provider for API >=21
        if (Build.VERSION.SDK_INT >= 21) {
            ViewHelper.setOutline(this, bubble);
        }

        // The TypedArray must not be read after recycle, so all attributes are read above.
        a.recycle();
    }

    /**
     * Create a new label based on
     * min_width=maxheight=max(...) of all possible texts
     */
    public void updateLabel(String text) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The "-" prefix reserves room in the measurement for a leading minus sign.
        label.setText("-" + text);

        int spec = MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.AT_MOST);
        int specHeight = MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.AT_MOST);

        label.measure(spec, specHeight);

        // Takes the larger side so the label is square: a measured 60 by 40 gives a size of 60.
        size = Math.max(label.getMeasuredWidth(), label.getMeasuredHeight());
        // Removing first lets repeated calls swap the layout params without adding the label
        // twice.
        removeView(label);
        addView(label, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP));
    }

    @Override
    public void onOpeningComplete() {
        label.setVisibility(View.VISIBLE);
        // Forwarded only when the parent is a listener, as IndicatorPopup's container is.
        if (getParent() instanceof org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener) {
            ((org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener) getParent()).onOpeningComplete();
        }
    }

    public void hide() {
        // The running animation is stopped before animating back, so the two animations never
        // overlap.
        bubble.stop();
        label.setVisibility(View.INVISIBLE);
        bubble.animateToNormal();
    }

    public void restart() {
        bubble.stop();
        bubble.animateToPressed();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bubble is painted before the children, so the label draws on top of it.
        bubble.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public CharSequence getValue() {
        return label.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window starts the pressed animation.
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the bubble animation once the view is off-window.
        bubble.stop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();

        label.layout(left, top, left + size, top + size);
        // The bubble covers the whole padded area, including the extra height below the label.
        bubble.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int width = size + getPaddingLeft() + getPaddingRight();
        // With size 60 and 22 padding per side, the width is 104; (int)(84.6 - 60) is 24, halved
        // to 12, so the height is 60 + 44 + 12 + extraOffset.
        final int height = size + getPaddingTop()
                         + getPaddingBottom() + (int) ((1.41f * size) - size) / 2 + extraOffset;

        setMeasuredDimension(width, height);
    }

    public void setValue(CharSequence text) {
        // Does not remeasure; the square size stays as set by updateLabel.
        label.setText(text);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == bubble || super.verifyDrawable(who);
    }

    @Override
    public void onClosingComplete() {
        if (getParent() instanceof org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener) {
            ((org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener) getParent()).onClosingComplete();
        }
    }
}
