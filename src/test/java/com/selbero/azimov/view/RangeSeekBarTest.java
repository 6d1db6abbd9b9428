/*
 * Checks that RangeSeekBar, built with the range 10 to 20, clamps each thumb to that range and
 * keeps the minimum thumb from passing the maximum.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    @Test
    public void thumbsAreClampedToTheRangeAndCannotCrossEachOther() {
        RangeSeekBar<Integer> bar = new RangeSeekBar<>(10, 20, RuntimeEnvironment.getApplication());

        bar.setSelectedMaxValue(14);
        bar.setSelectedMinValue(18);   // would pass the max thumb
        // 18 is above the maximum of 14, so the minimum is held at 14.
        assertEquals(Integer.valueOf(14), bar.getSelectedMinValue());

        bar.setSelectedMaxValue(99);   // above the range
        // 99 is clamped to the top of the range, 20, and -5 below it is clamped to the bottom, 10.
        assertEquals(Integer.valueOf(20), bar.getSelectedMaxValue());
        bar.setSelectedMinValue(-5);   // below the range
        assertEquals(Integer.valueOf(10), bar.getSelectedMinValue());
    }
}
