/*
 * Keeps a list of graphics under one lock and redraws the view whenever the list changes. Add,
 * remove and clear hold the lock only while they update the list, then post an invalidate. onDraw
 * takes the same lock while it draws every graphic in insertion order. A Graphic holds its overlay
 * so it can ask for a redraw of its own.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View over the camera preview that draws one graphic per detected item.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /**
     * Every access to graphics happens inside synchronized(lock), so onDraw never sees the list
     * half updated by a change.
     */
    private final Object lock = new Object();
    private final List<T> graphics = new ArrayList<>();

    /**
     * Something drawn over the preview for one detected item.
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Redraws the overlay that holds this graphic. */
        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        // The redraw is posted after the lock is released; postInvalidate may be called from any
        // thread, and the redraw runs later on the UI thread.
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            // List.remove uses equals and drops only the first match. A graphic that is not in the
            // list leaves it unchanged but still triggers a redraw.
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    /** @return the oldest graphic still shown, or null */
    public T getFirstGraphic() {
        synchronized (lock) {
            // Index 0 is the earliest graphic still held, since add appends at the end.
            return graphics.isEmpty() ? null : graphics.get(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Graphics draw in insertion order, so later ones paint over earlier ones.
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
