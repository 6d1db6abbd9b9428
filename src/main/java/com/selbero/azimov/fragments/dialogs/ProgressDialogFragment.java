/*
 * Shows a cancelable ProgressDialog whose message is the "message" argument, or the loading string
 * when that is absent or empty, and whose style is an int stored under the ProgressStyle class
 * name, defaulting to a spinner.
 */
package com.selbero.azimov.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.progress.ProgressStyle;

/**
 * A Dialog Fragment that shows a progress dialog.
 */
public class ProgressDialogFragment extends DialogFragment {

    private ProgressDialog progressDialog;

    private CharSequence getMessageText() {
        String message = getString(StringResourceIds2.loading);
        Bundle args = getArguments();
        if (args != null) {
            String inputText = args.getString("message");
            // isEmpty treats both a missing and an empty string as absent, keeping the loading
            // text.
            if (!TextUtils.isEmpty(inputText)) {
                message = inputText;
            }
        }

        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
    }

    @Override
    public void dismiss() {
        if (getDialog() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        progressDialog = new ProgressDialog(getActivity());
        int progressStyle = ProgressDialog.STYLE_SPINNER;
        if (getArguments() != null && getArguments().containsKey(ProgressStyle.class.getName())) {
            progressStyle = getArguments().getInt(ProgressStyle.class.getName());
        }

        progressDialog.setProgressStyle(progressStyle);
        progressDialog.setMessage(getMessageText());

        return progressDialog;
    }
}
