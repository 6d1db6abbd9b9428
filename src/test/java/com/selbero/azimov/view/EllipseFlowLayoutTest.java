/*
 * Drives EllipseFlowLayout, which places children left to right and wraps them into lines, caps
 * the number of lines and shows an ellipse view on overflow. Children added after the first are
 * queued and come in one per onDraw, each placed before the last child. The tests therefore call
 * onDraw by hand to drain the queue before measuring. Horizontal and vertical gaps are read from
 * dimension resources in setUp, so expected positions follow the resource values. The EllipseView
 * set by useEllipse records the size hint it receives in hinted.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.preferences.EllipseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EllipseFlowLayoutTest {

    private Context context;
    private EllipseFlowLayout layout;
    private int hPad;
    private int vPad;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        layout = new EllipseFlowLayout(context);
        hPad = context.getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_horizontal_padding);
        vPad = context.getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_vertical_padding);
    }

    private View ellipse;
    /**
     * Stays -1 until the layout calls setEllipseSize; the tests read the last value it was given.
     */
    private int hinted = -1;

    private void useEllipse() {
        ellipse = child(20, 20);
        layout.setEllipseView(new EllipseView() {
            @Override
            public View getView() {
                return ellipse;
            }

            @Override
            public void setEllipseSize(int ellipseSize) {
                hinted = ellipseSize;
            }
        });
    }

    /**
     * Plain ViewGroup.LayoutParams with fixed pixel sizes, so each child measures to exactly these
     * dimensions.
     */
    private View child(int width, int height) {
        View v = new View(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return v;
    }

    private void measureAndLayout(int width) {
        // An exact width with an unspecified height makes the measured height the total height of
        // all lines.
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, width, layout.getMeasuredHeight());
    }

    @Test
    public void childrenFlowAndWrapWhenTheNextOnePassesTheRightEdge() {
        // Two 120-pixel children plus one gap fit with 10 pixels to spare, so a third child must
        // wrap.
        int width = 2 * 120 + hPad + 10;
        useEllipse();
        layout.setMaxLines(5);
        View a = child(120, 30), b = child(120, 40), c = child(120, 40);
        layout.addView(a);
        // later children are queued and come in one per draw, each before the last child
        layout.addView(b);
        layout.addView(c);
        assertEquals(1, layout.getChildCount());
        // The hint equals the number of children still queued behind the first: 2 here, 1 in the
        // next test.
        assertEquals(2, hinted);
        layout.onDraw(new Canvas());
        layout.onDraw(new Canvas());
        // Two draws bring in b and then c, each inserted before a, so a stays the last child.
        assertEquals(3, layout.getChildCount());
        assertSame(b, layout.getChildAt(0));
        assertSame(c, layout.getChildAt(1));

        measureAndLayout(width);

        // Line one holds b at 0 and c at 120 + hPad, both at top 0, with a line height of 40, the
        // taller child. Then a wraps to top 40 + vPad, and the layout is 40 + vPad + 30 tall.
        assertEquals(0, b.getLeft());
        assertEquals(120 + hPad, c.getLeft());
        assertEquals(0, c.getTop());
        assertEquals(0, a.getLeft());
        assertEquals(40 + vPad, a.getTop());
        assertEquals(40 + vPad + 30, layout.getMeasuredHeight());
    }

    @Test
    public void overflowingLinesPushTheLastChildBackAndAttachTheEllipse() {
        useEllipse();
        // A single line is allowed, so any wrap overflows.
        layout.setMaxLines(1);
        View a = child(120, 40), b = child(120, 40);
        layout.addView(a);
        layout.addView(b);
        assertEquals(1, hinted);
        layout.onDraw(new Canvas());
        assertEquals(2, layout.getChildCount());

        // two children of 120 do not fit in 150: two lines
        measureAndLayout(150);
        // After layout has found the overflow, the next draw pushes the last child, a, back out
        // and attaches the ellipse after b.
        layout.onDraw(new Canvas());

        assertEquals(2, layout.getChildCount());
        assertSame(b, layout.getChildAt(0));
        assertSame(ellipse, layout.getChildAt(1));
        // The hint stays 1, the one child that no longer shows.
        assertEquals(1, hinted);
    }
}
