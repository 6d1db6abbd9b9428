/*
 * Checks when SwipeRefreshListView reports that its child can still scroll up, which is the check
 * that decides whether a pull at the top is taken as a refresh.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshListViewTest {

    @Test
    public void anEmptyListIsAtTheTopUnlessRefreshIsDisabled() {
        SwipeRefreshListView view = new SwipeRefreshListView(RuntimeEnvironment.getApplication());
        // A new view with an empty list is at the top, so a pull may start a refresh.
        assertFalse(view.canChildScrollUp());

        // a disabled view claims the list can still scroll, so the pull-to-refresh never starts
        view.setDisabled(true);
        assertTrue(view.canChildScrollUp());
    }
}
