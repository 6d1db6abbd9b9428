/*
 * Checks that the three checkable layouts report their checked state through the drawable state,
 * so selectors can react to it. The same steps run for each layout: unchecked at the start,
 * checked after setChecked(true), and unchecked again after toggle.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckableLayoutsTest {

    /**
     * Scans the current drawable state for state_checked; this is only true when the layout adds
     * that state itself.
     */
    private static boolean showsChecked(View view) {
        for (int state : view.getDrawableState()) {
            if (state == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkingAndTogglingShowInTheDrawableState() {
        Context context = RuntimeEnvironment.getApplication();
        View[] layouts = {new CheckableFrameLayout(context), new CheckableLinearLayout(context),
                new CheckableRelativeLayout(context)};
        for (View layout : layouts) {
            // The class name serves as the assertion message, so a failure shows which layout
            // broke.
            String name = layout.getClass().getSimpleName();
            Checkable checkable = (Checkable) layout;
            assertEquals(name, false, showsChecked(layout));

            checkable.setChecked(true);
            assertEquals(name, true, showsChecked(layout));

            // From checked, toggle must clear both isChecked and the drawable state.
            checkable.toggle();
            assertEquals(name, false, checkable.isChecked());
            assertEquals(name, false, showsChecked(layout));
        }
    }
}
