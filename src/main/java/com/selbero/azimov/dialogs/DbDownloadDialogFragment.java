/*
 * Shows a dialog without a title that tracks the database download with a progress bar. When the
 * network is unavailable, it switches to an offline message and hides the bar. Progress arrives
 * through onIndexSelected, and the dialog closes itself at 100 or more. A query change also closes
 * it, once its view exists.
 */
package com.selbero.azimov.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.preferences.SelectionListener;
import com.selbero.azimov.util.NetworkUtils;

/**
 * Show a simple dialog with the progress of the database download
 * <p/>
 */
public class DbDownloadDialogFragment extends DialogFragment implements SelectionListener {

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater
                .inflate(LayoutIds.discover_db_download_dialog, container, false);
    }

    @Override
    public void onQueryChanged(String query) {
        // Before the view is created there is nothing on screen to close, so the call is ignored.
        if (getView() == null) {
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // STYLE_NO_TITLE
        setStyle(1, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(ViewIds.circular_progress);

        // Offline, the bar is hidden but progressBar still points to it, so later progress updates
        // still set its value.
        if (!NetworkUtils.isNetworkAvailable()) {
            ((TextView) view.findViewById(ViewIds.discover_download_db_dialog_text))
                    .setText(StringResourceIds2.discover_db_download_dialog_text1_offline);

            // Hide the progress bar
            view.findViewById(ViewIds.circular_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndexSelected(int value) {
        // The value goes straight to the bar; for example 100 or 150 both dismiss the dialog,
        // while 99 only moves the bar.
        progressBar.setProgress(value);
        if (value >= 100) {
            dismiss();
        }
    }
}
