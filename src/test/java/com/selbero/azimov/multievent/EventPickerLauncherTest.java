/*
 * Checks the intent that EventPickerLauncher starts for a chosen position. It then builds
 * MultiEventPickerActivity from that exact intent, to see that the activity hosts a
 * MultiEventTabsFragment whose pager has three pages.
 */
package com.selbero.azimov.multievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.MultiEventPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.proxy.ViewIds;

/**
 * Picking a category in the multi-event list opens the picker of its events, in the Date,
 * Distance and Name tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPickerLauncherTest {

    @Test
    public void aPickedCategoryOpensItsEventsInTheSortTabs() {
        // A bare FragmentActivity is enough as the host, because the test only needs an activity
        // to start from and to inspect afterwards.
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new EventPickerLauncher(list).onPosition(4);

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MultiEventPickerActivity.class.getName(), started.getComponent().getClassName());
        // Position 4 arrives unchanged as the EXTRA_CATEGORY extra; -1 is returned only if the
        // extra is missing.
        assertEquals(4, started.getIntExtra("EXTRA_CATEGORY", -1));

        MultiEventPickerActivity picker = Robolectric.buildActivity(MultiEventPickerActivity.class, started).setup().get();
        // Idling lets the fragment transaction commit, so the lookup below can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = picker.getSupportFragmentManager().findFragmentById(ViewIds.layout);
        assertTrue(String.valueOf(tabs), tabs instanceof MultiEventTabsFragment);
        ViewPager pager = tabs.getView().findViewById(ViewIds.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
