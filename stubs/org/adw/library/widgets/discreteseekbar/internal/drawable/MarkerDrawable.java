// Stand-in for DiscreteSeekBar (org.adw.library.widgets.discreteseekbar): the value bubble, a teardrop that grows
// from a dot when pressed and shrinks back, telling its listener when either animation ends.
package org.adw.library.widgets.discreteseekbar.internal.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class MarkerDrawable extends Drawable implements Animatable {

    public interface MarkerAnimationListener {
        void onClosingComplete();

        void onOpeningComplete();
    }

    private static final long DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int pressedColor;
    private final int closedColor;
    private int externalOffset;
    /** 0 closed (a dot), 1 open (the full bubble). */
    private float openness;
    private MarkerAnimationListener listener;
    private ValueAnimator animator;

    public MarkerDrawable(ColorStateList tintList, int closedColor) {
        this.closedColor = closedColor;
        this.pressedColor = tintList != null ? tintList.getDefaultColor() : closedColor;
    }

    public void setExternalOffset(int offset) {
        externalOffset = offset;
    }

    public void setMarkerListener(MarkerAnimationListener listener) {
        this.listener = listener;
    }

    public void animateToPressed() {
        animateTo(1f);
    }

    public void animateToNormal() {
        animateTo(0f);
    }

    private void animateTo(final float target) {
        stop();
        animator = ValueAnimator.ofFloat(openness, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            openness = (Float) a.getAnimatedValue();
            computePath(getBounds());
            invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || listener == null) {
                    return;
                }
                if (target > 0f) {
                    listener.onOpeningComplete();
                } else {
                    listener.onClosingComplete();
                }
            }
        });
        animator.start();
    }

    /** The bubble's outline as now drawn. */
    public Path getPath() {
        return path;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        computePath(bounds);
    }

    /** A square with three round corners, turned so that the sharp one points down, scaled by openness. */
    private void computePath(Rect bounds) {
        path.reset();
        float size = Math.min(bounds.width(), bounds.height() - externalOffset);
        if (size <= 0) {
            return;
        }
        float side = Math.max(size * openness, 1f);
        float r = side / 2;
        path.addRoundRect(new RectF(0, 0, side, side), new float[]{r, r, r, r, 0, 0, r, r}, Path.Direction.CW);
        Matrix m = new Matrix();
        m.setRotate(45, r, r);
        m.postTranslate(bounds.left + (bounds.width() - side) / 2, bounds.top + (size - side));
        path.transform(m);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(openness >= 1f ? pressedColor : blend(closedColor, pressedColor, openness));
        canvas.drawPath(path, paint);
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xff) * (1 - t) + ((to >>> 24) & 0xff) * t);
        int rr = (int) (((from >> 16) & 0xff) * (1 - t) + ((to >> 16) & 0xff) * t);
        int g = (int) (((from >> 8) & 0xff) * (1 - t) + ((to >> 8) & 0xff) * t);
        int b = (int) ((from & 0xff) * (1 - t) + (to & 0xff) * t);
        return (a << 24) | (rr << 16) | (g << 8) | b;
    }

    @Override
    public void start() {
        // the animations are started by animateToPressed / animateToNormal
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
