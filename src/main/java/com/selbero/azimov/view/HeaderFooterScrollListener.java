package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

import java.util.HashMap;

/**
 * Implementation that will scroll a header and/or footer view.
 * You can specify the direction in which the view should be pinned ({@link ScrollPinMode}).
 * You can also provide your view to be pinned, and also provide the height of that view (the height of the header/footer
 * view).
 *
 */


public class HeaderFooterScrollListener implements AbsListView.OnScrollListener {

    public static enum ScrollPinMode {
        HEADER,
        FOOTER,
        BOTH
    }

    private long lastScrollOffset = 0; //initialise offset to 0
    private long headerTranslation = 0; //initialise header translation to 0
    private long footerTranslation = 0; //initialise footer translation to 0
    /**
     * Both flags are set to true in the constructor for the views the mode uses.
     */
    private boolean headerShown = false; // we start offscreen
    private boolean footerShown = false; // we start offscreen
    private int lastChildHeight = 0;
    private ScrollPinMode mode;
    private View headerView;
    private View footerView;
    private int headerHeight;
    private int footerHeight;
    private HashMap<String, String> footerOverrides = new HashMap<String, String>();

    /**
     * Constructs a new Scroll Listener that will pin the header and/or footer so it remains on your screen
     *
     * @param mode          the pinning mode; (either {@link ScrollPinMode#HEADER}, {@link ScrollPinMode#FOOTER}, or {@link ScrollPinMode#BOTH}) 
     * @param headerView    A header view instance if you're using a header. Leave blank to ignore
     * @param headerHeight  The dimension of the header view including margins
     * @param footerView    A footer view instance if you're using a footer. Leave blank to ignore
     * @param footerHeight  The dimension of the footer view including margins
     */
    public HeaderFooterScrollListener(ScrollPinMode mode, View headerView, int headerHeight, View footerView, int footerHeight) {
        this.mode = mode;
        switch (this.mode) {
        case HEADER:
            this.headerView = headerView;
            this.headerHeight = headerHeight;
            headerShown = true; 
            break;
        case FOOTER:
            this.footerView = footerView;
            this.footerHeight = footerHeight;
            // FOOTER falls through into BOTH, so the header view and height are stored too.
            // onScroll still moves only the footer while mode is FOOTER.
            footerShown = true; // footer also aligned at 0 on start
            // falls through
        case BOTH:
            this.headerView = headerView;
            this.headerHeight = headerHeight;
            headerShown = true; 
            this.footerView = footerView;
            this.footerHeight = footerHeight;
            footerShown = true; // footer also aligned at 0 on start
            break;
        }
    }

    /* Can be overridden by consumer to be informed when the view becomes visible */
    public void onVisibilityChanged(ScrollPinMode mode, boolean visible) { }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        long currentOffset = 0;
        long scrollChange = 0;
        // With an empty list, there is no child and the current offset stays 0.
        View child = view.getChildAt(0);

        if (child != null){
            //first child exists..
            int firstChildHeight = child.getHeight();
            int firstChildOffset = -child.getTop();
            // Estimated scroll distance, with the child height clamped to at least 1. For example,
            // top -30, first item 3, height 100 gives 30 + 2*100 = 230.
            currentOffset = firstChildOffset + ((firstVisibleItem-1) * (firstChildHeight < 1 ? 1 : firstChildHeight));
            // When the first child's height changes, the estimate is reset so that scrollChange
            // becomes 0 instead of a jump.
            if(lastChildHeight - firstChildHeight != 0) {
                lastScrollOffset = currentOffset;
            }
            lastChildHeight = firstChildHeight;
        }

        // Positive means the list moved back toward its top, and negative means it scrolled
        // further down.
        scrollChange = lastScrollOffset - currentOffset;

        switch (mode) {
        case HEADER:
            if(scrollChange < 0) {
                // headerTranslation stays between headerHeight and 0, so headerHeight acts as the
                // offset at which the header is fully hidden.
                headerTranslation = Math.max(headerTranslation + scrollChange, headerHeight);
            } else if(scrollChange > 0) {
                headerTranslation = Math.min(Math.max(headerTranslation + scrollChange, headerHeight), 0);
            } else {
                // No movement means nothing to update. lastScrollOffset already equals
                // currentOffset.
                return;
            }
            headerView.setTranslationY(headerTranslation);
            break;
        case FOOTER:
            if (scrollChange <= 0) {
                // footerTranslation stays between -footerHeight and 0. For example, footerHeight
                // 120 and a 50px scroll down give -50.
                footerTranslation = Math.max(footerTranslation + scrollChange, -footerHeight);
            } else {
                footerTranslation = Math.min(Math.max(footerTranslation + scrollChange, -footerHeight), 0);
            }
            // Applied negated, so the footer slides down, e.g. by 50px, and at most by
            // footerHeight.
            footerView.setTranslationY(-footerTranslation);
            break;
        case BOTH:
            if(scrollChange <= 0) {
                headerTranslation = Math.max(headerTranslation + scrollChange, headerHeight);
                footerTranslation = Math.max(footerTranslation + scrollChange, -footerHeight);
            } else {
                headerTranslation = Math.min(Math.max(headerTranslation + scrollChange, headerHeight), 0);
                footerTranslation = Math.min(Math.max(footerTranslation + scrollChange, -footerHeight), 0);
            }
            headerView.setTranslationY(headerTranslation);
            footerView.setTranslationY(-footerTranslation);
            break;
        }

        lastScrollOffset = currentOffset; //update offset

        if (mode == ScrollPinMode.HEADER || mode == ScrollPinMode.BOTH) {
            // The callback fires only when the state flips, not on every scroll.
            boolean isHeaderShown =  headerTranslation > headerHeight;
            if (isHeaderShown != headerShown) {
                headerShown = isHeaderShown;
                onVisibilityChanged(ScrollPinMode.HEADER, headerShown);
            }
        }
        if (mode == ScrollPinMode.FOOTER || mode == ScrollPinMode.BOTH) {
            boolean isFooterShown =  -footerTranslation < footerHeight;
            if (isFooterShown != footerShown) {
                footerShown = isFooterShown;
                onVisibilityChanged(ScrollPinMode.FOOTER, footerShown);
            }
        }

    }


}
