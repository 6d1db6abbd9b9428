/*
 * Handles a back press for a fragment activity: in the dual-pane configuration it defers to the
 * activity's own back handling, otherwise it pops one support back-stack entry, or finishes the
 * activity when none remain.
 */
package com.selbero.azimov.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;

public class AccountLogout {

    public static void handleBackPressed(FragmentActivity activity) {

        if (isDualPaneResource()) {
            activity.onBackPressed();
        } else {

            // Pop the back stack, or finish when it is empty
            FragmentManager fm = activity.getSupportFragmentManager();

            if (fm.getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                fm.popBackStack();
            }
        }
    }

    public static boolean isDualPaneResource() {
        // Read from the app resources on each call, so the result follows the current resource
        // configuration.
        return Controller.getAppContext().getResources().getBoolean(ConfigResourceIds.is_dual);
    }
}
