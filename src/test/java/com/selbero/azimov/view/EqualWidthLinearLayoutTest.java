/*
 * Checks that EqualWidthLinearLayout, measured at an exact width, gives each child its own
 * requested width plus an equal share of the width left over, using integer division so the
 * remainder is never handed out.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EqualWidthLinearLayoutTest {

    @Test
    public void leftoverWidthIsSharedEquallyAndTheRestOfTheDivisionIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        EqualWidthLinearLayout layout = new EqualWidthLinearLayout(context);
        View a = new View(context), b = new View(context), c = new View(context);
        layout.addView(a, new LinearLayout.LayoutParams(20, 10));
        layout.addView(b, new LinearLayout.LayoutParams(30, 10));
        layout.addView(c, new LinearLayout.LayoutParams(40, 10));

        // 100 spare over 3 children: 33 each
        layout.measure(MeasureSpec.makeMeasureSpec(190, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));

        // 100 / 3 = 33 with 1 dropped: 20 + 33 = 53, 30 + 33 = 63, 40 + 33 = 73, so the children
        // fill 189 and one pixel stays unused.
        assertEquals(53, a.getMeasuredWidth());
        assertEquals(63, b.getMeasuredWidth());
        assertEquals(73, c.getMeasuredWidth());
    }
}
