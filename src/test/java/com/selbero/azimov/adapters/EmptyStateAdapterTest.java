/*
 * Checks EmptyStateAdapter's switch: it has no rows until showEmptyState, then one row with the
 * given title and with its subtitle and picture hidden, and none again after hideEmptyState.
 */
package com.selbero.azimov.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EmptyStateAdapterTest {

    @Test
    public void showsOneRowWithTheTitleOnlyWhileTheEmptyStateIsOn() {
        EmptyStateAdapter adapter = new EmptyStateAdapter("No sessions yet");
        // A new adapter starts with the empty state off, so a list using it shows nothing.
        assertEquals(0, adapter.getCount());

        adapter.showEmptyState();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("No sessions yet", ((TextView) row.findViewById(ViewIds.empty_title)).getText().toString());
        // no subtitle and no icon were given, so both are hidden
        assertEquals(View.GONE, row.findViewById(ViewIds.empty_subtitle).getVisibility());
        assertEquals(View.GONE, row.findViewById(ViewIds.empty_picture).getVisibility());

        adapter.hideEmptyState();
        // Hiding removes the row again, so the count follows only the last show or hide call.
        assertEquals(0, adapter.getCount());
    }
}
