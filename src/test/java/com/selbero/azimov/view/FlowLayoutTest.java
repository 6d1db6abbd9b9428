/*
 * Checks that FlowLayout places its children left to right and starts a new line for a child that
 * would pass the measured width.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /** The tags of a details page fill a line, and a tag that does not fit starts the next one. */
    @Test
    public void tagsWrapToTheNextLineWhenTheyDoNotFit() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        View[] tags = new View[3];
        // Three tags, each 120 wide and 40 high.
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new View(layout.getContext());
            tags[i].setLayoutParams(new ViewGroup.LayoutParams(120, 40));
            layout.addView(tags[i]);
        }

        // The width is exactly 300 and the height is unspecified, so the layout chooses its own
        // height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        assertEquals(0, tags[0].getTop());
        // 120 + 120 = 240 fits in 300, so the second tag stays on the first line.
        assertEquals(0, tags[1].getTop());
        assertTrue(tags[1].getLeft() >= 120);
        // A third tag would end at 360 > 300, so it wraps to the left edge of a second line.
        assertEquals(0, tags[2].getLeft());
        // The checks use "at least" so that any spacing the layout adds between tags or lines does
        // not fail them.
        assertTrue(tags[2].getTop() >= 40);
        assertTrue(layout.getMeasuredHeight() >= 80);
    }
}
