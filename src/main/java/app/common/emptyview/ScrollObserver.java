/*
 * Reports a view's on-screen state through a Listener. The constructor checks once, then every
 * scroll of the view's tree re-runs the check, and the listener hears only changes. Call stop when
 * done, because the tree keeps the scroll listener until then.
 */
package app.common.emptyview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the scrolling of the window and tells whether a view is on screen.
 */
public class ScrollObserver {

    /** Told each time the view comes on screen or leaves it. */
    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    private final View view;
    private final Listener listener;
    private final Rect rect = new Rect();
    /**
     * Null until the first check, so that first check always reports, whatever its answer.
     */
    private Boolean visible;
    /**
     * Kept in a field so that stop removes the very object that was added; a fresh method
     * reference would be a different object and would not match.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::check;

    public ScrollObserver(View view, Activity activity, Listener listener) {
        this.view = view;
        this.listener = listener;
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        check();
    }

    private void check() {
        // Visible means the view and its ancestors are shown, some part of it lies inside the
        // window, and that part is at least one pixel tall; a view scrolled fully off makes
        // getGlobalVisibleRect return false.
        boolean nowVisible = view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() > 0;
        if (visible == null || visible != nowVisible) {
            visible = nowVisible;
            listener.onVisibilityChanged(nowVisible);
        }
    }

    /** Stops watching. */
    public void stop() {
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }
}
