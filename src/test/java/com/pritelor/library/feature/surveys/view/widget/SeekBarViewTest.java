/*
 * Tests drag and programmatic progress on DiscreteSeekBarWithTicks. The bar is measured and laid
 * out 400 px wide so touch x positions map to steps. Listener callbacks are recorded as strings,
 * and synthetic touches go through dispatchTouchEvent.
 */
package com.pritelor.library.feature.surveys.view.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekBarViewTest {
    private final List<String> events = new ArrayList<>();

    private final SeekBarView.OnProgressChangeListener listener = new SeekBarView.OnProgressChangeListener() {
        @Override public void onProgressChanged(SeekBarView seekBar, int value, boolean fromUser) { events.add(value + (fromUser ? " user" : " code")); }
        @Override public void onStartTrackingTouch(SeekBarView seekBar) { events.add("start"); }
        @Override public void onStopTrackingTouch(SeekBarView seekBar) { events.add("stop"); }
    };

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void dragPicksTheNearestStepAndCodeValuesAreClamped() {
        SeekBarView bar = new DiscreteSeekBarWithTicks(RuntimeEnvironment.getApplication());
        bar.setMax(4);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        bar.setOnProgressChangeListener(listener);

        // At density 1 the track runs from x 16 to 384: 92 px a step.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        // Trace: (200 − 16) / 92 = 2 exactly, so progress becomes 2. The down at x 0 produced no
        // change event.
        touch(bar, MotionEvent.ACTION_MOVE, 200);
        // (240 − 16) / 92 ≈ 2.43, which rounds to the nearest step, 2, so no second change event
        // follows.
        touch(bar, MotionEvent.ACTION_MOVE, 240);
        touch(bar, MotionEvent.ACTION_UP, 240);
        // 9 is above the max of 4, so it clamps to 4 and is reported with fromUser false.
        bar.setProgress(9);

        assertEquals(List.of("start", "2 user", "stop", "4 code"), events);
        assertEquals(4, bar.getProgress());
    }
}
