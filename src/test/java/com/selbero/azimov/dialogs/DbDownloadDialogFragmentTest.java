/*
 * Checks DbDownloadDialogFragment on a Robolectric activity. Progress reported through
 * onIndexSelected moves its circular bar, and a value of 100 closes the dialog. With no active
 * network it hides the bar and shows the offline text instead.
 */
package com.selbero.azimov.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.StringResourceIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.proxy.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DbDownloadDialogFragmentTest {

    /**
     * showNow commits synchronously, so requireView works right after this returns.
     */
    private static DbDownloadDialogFragment show(FragmentActivity activity) {
        DbDownloadDialogFragment dialog = new DbDownloadDialogFragment();
        dialog.showNow(activity.getSupportFragmentManager(), "db");
        return dialog;
    }

    @Test
    public void closesOnceTheDownloadIsComplete() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DbDownloadDialogFragment dialog = show(activity);

        // A value of 40 sets the bar's progress to 40 and leaves the dialog showing.
        dialog.onIndexSelected(40);
        ProgressBar bar = dialog.requireView().findViewById(ViewIds.circular_progress);
        assertEquals(40, bar.getProgress());
        assertTrue(dialog.isAdded());

        dialog.onIndexSelected(100);
        // The closing transaction is only queued when 100 arrives, so pending transactions are run
        // before isAdded is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void offlineShowsTheOfflineTextWithoutProgress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is removed before the dialog is shown, so the dialog sees no connection
        // when it builds its view.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        View view = show(activity).requireView();

        assertEquals(View.GONE, view.findViewById(ViewIds.circular_progress).getVisibility());
        TextView text = view.findViewById(ViewIds.discover_download_db_dialog_text);
        assertEquals(activity.getString(StringResourceIds2.discover_db_download_dialog_text1_offline),
                text.getText().toString());
    }
}
