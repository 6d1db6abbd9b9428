/*
 * Asks the user to confirm downloading a database update from a URL stored in the fragment
 * arguments. The positive button marks the dialog confirmed and starts the update through
 * DatabaseManager; the negative button just closes it. When the dialog is dismissed without that
 * confirmation, the registered dismiss listener is told. The listener is held only weakly.
 */
package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.config.SemanticStrings;
import com.selbero.azimov.model.DatabaseManager;

import java.lang.ref.WeakReference;

/**
 * Used to notify somebody that a file is ready for update.
 * <p/>
 */
public class OfflineDialogFragment extends DialogFragment {

    public static interface DismissListener {
        public void onDismissed();
    }

    /**
     * Starting with an empty reference lets onDismiss call get without a null check when no
     * listener was set.
     */
    private WeakReference<DismissListener> weakListener = new WeakReference<DismissListener>(null);

    private boolean confirmed;

    /**
     * Construct a new instance of the dialog.
     *
     * @param url the url
     * @return the new dialog instance
     */
    public static OfflineDialogFragment newInstance(String url) {
        OfflineDialogFragment fragment = new OfflineDialogFragment();

        Bundle outArgs = new Bundle();
        outArgs.putString("arg_url", url);
        fragment.setArguments(outArgs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside closes the dialog, and that counts as an unconfirmed dismissal.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setPositiveButton(SemanticStrings.getNetworkDownloadPositive(), (dialog, which) -> {
            Bundle args = getArguments();
            // Without arguments the tap neither confirms nor updates, so the dismissal that
            // follows still notifies the listener.
            if (args != null) {
                confirmed = true;
                String url = args.getString("arg_url");
                DatabaseManager.updateDatabase(url);
            }
        });
        builder.setNegativeButton(SemanticStrings.getNetworkDownloadNegative(), null);
        builder.setTitle(SemanticStrings.getNetworkDownloadTitle());
        builder.setMessage(SemanticStrings.getNetworkDownloadMessage());

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only unconfirmed dismissals reach the listener, because a positive tap sets confirmed
        // before the alert dismisses itself.
        if (!confirmed) {
            DismissListener l = weakListener.get();
            if (l != null) {
                l.onDismissed();
            }
        }
        super.onDismiss(dialog);
    }

    public void setDismissListener(DismissListener l) {
        // The dialog keeps only a weak reference, so the caller must hold the listener strongly or
        // notifications are lost.
        weakListener = new WeakReference<DismissListener>(l);
    }
}
