/*
 * Feeds HeaderFooterScrollListener a series of onScroll calls on a fake list, in which only the
 * top of the first child changes. It checks the translation the listener gives the header or
 * footer, and the visibility changes it reports through the overridden onVisibilityChanged, which
 * are recorded in events. The first call in each test sets the starting position that later
 * scrolls are measured from.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterScrollListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** A list whose first child is 100 high and sits at the given top. */
    private AbsListView listAt(int top) {
        final View first = new View(context);
        first.layout(0, top, 100, top + 100);
        return new ListView(context) {
            @Override
            public View getChildAt(int index) {
                return index == 0 ? first : null;
            }
        };
    }

    private HeaderFooterScrollListener listener(HeaderFooterScrollListener.ScrollPinMode mode, View header, int headerHeight,
                                                View footer, int footerHeight) {
        return new HeaderFooterScrollListener(mode, header, headerHeight, footer, footerHeight) {
            @Override
            public void onVisibilityChanged(ScrollPinMode which, boolean visible) {
                events.add(which + "=" + visible);
            }
        };
    }

    @Test
    public void footerSlidesDownWithTheScrollUpToItsHeightAndBack() {
        View footer = new View(context);
        HeaderFooterScrollListener l = listener(HeaderFooterScrollListener.ScrollPinMode.FOOTER, null, 0, footer, 120);
        // Starting position: first visible item 1, with its top at 0.
        l.onScroll(listAt(0), 1, 5, 20);

        // A scroll of 50 inside the same item moves the footer down 50. That does not hide it
        // fully, so nothing is reported.
        l.onScroll(listAt(-50), 1, 5, 20);
        assertEquals(50f, footer.getTranslationY(), 0f);
        assertEquals(0, events.size());

        // Going from item 1 at -50 to item 3 at -30 covers two rows of 100 plus 20, which gives 50
        // + 220 = 270. That is clamped to the footer height of 120, and the footer is reported
        // hidden.
        l.onScroll(listAt(-30), 3, 5, 20);
        assertEquals(120f, footer.getTranslationY(), 0f);
        assertEquals("[FOOTER=false]", events.toString());

        // Going back one row of 100 gives 120 - 100 = 20, so part of the footer shows again and it
        // is reported visible.
        l.onScroll(listAt(-30), 2, 5, 20);
        assertEquals(20f, footer.getTranslationY(), 0f);
        assertEquals("[FOOTER=false, FOOTER=true]", events.toString());
    }

    @Test
    public void headerMovesUpToItsNegativeHeightAndReportsHiding() {
        View header = new View(context);
        // The header height is passed as -80, and this is the limit the translation is clamped to.
        HeaderFooterScrollListener l = listener(HeaderFooterScrollListener.ScrollPinMode.HEADER, header, -80, null, 0);
        l.onScroll(listAt(0), 1, 5, 20);

        // A scroll of 30 moves the header up 30.
        l.onScroll(listAt(-30), 1, 5, 20);
        assertEquals(-30f, header.getTranslationY(), 0f);

        // Going from item 1 at -30 to item 2 at 0 moves a further 70, which gives -100. That is
        // clamped to -80, and the header is reported hidden once.
        l.onScroll(listAt(0), 2, 5, 20);
        assertEquals(-80f, header.getTranslationY(), 0f);
        assertEquals("[HEADER=false]", events.toString());

        // no movement changes nothing
        l.onScroll(listAt(0), 2, 5, 20);
        assertEquals(-80f, header.getTranslationY(), 0f);
        assertEquals(1, events.size());
    }
}
