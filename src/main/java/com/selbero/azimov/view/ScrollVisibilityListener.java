/*
 * Tracks the top of the first visible child between onScroll calls and turns each change into one
 * shared offset. The offset moves the header up and the footer down as translationY, each capped
 * at its own height.
 */
package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a header bar up and / or a footer bar down while a list scrolls down, and back as it
 * scrolls up, by the scrolled distance up to the bar's height.
 */
public class ScrollVisibilityListener implements AbsListView.OnScrollListener {

    /** Which bars move. */
    public enum Position {
        HEADER, FOOTER, BOTH
    }

    private final Position position;
    private final View header;
    private final int headerHeight;
    private final View footer;
    private final int footerHeight;

    private int lastItem = -1;
    private int lastTop;
    /** How far the bars are moved out, from 0 (shown) to their height (hidden). */
    private int offset;

    public ScrollVisibilityListener(Position position, View header, int headerHeight, View footer, int footerHeight) {
        this.position = position;
        this.header = header;
        this.headerHeight = headerHeight;
        this.footer = footer;
        this.footerHeight = footerHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        // Distance is only measured while the same item stays first; for example, its top moving
        // from 0 to -30 adds 30. When the first item changes, the offset is kept, except that
        // reaching item 0 shows the bars fully.
        if (lastItem == firstVisibleItem) {
            int delta = lastTop - top;
            // Clamping to the taller bar lets both bars hide completely.
            int max = Math.max(headerHeight, footerHeight);
            offset = Math.max(0, Math.min(max, offset + delta));
        } else if (firstVisibleItem == 0) {
            offset = 0;
        }
        lastItem = firstVisibleItem;
        lastTop = top;

        if (header != null && position != Position.FOOTER) {
            header.setTranslationY(-Math.min(offset, headerHeight));
        }
        if (footer != null && position != Position.HEADER) {
            footer.setTranslationY(Math.min(offset, footerHeight));
        }
    }
}
