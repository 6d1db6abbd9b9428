/*
 * Attaches the passcode check to the dialog's positive button when the dialog is shown, because
 * the button only exists once shown. Replacing the default handler keeps the dialog open after a
 * wrong entry; the fields are read by PasscodeClickListener.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

class PasscodeDialogListener implements DialogInterface.OnShowListener {
    final PidDetailsFragment fragment;
    final AlertDialog dialog;
    final TextView passcodeField;
    final String passcode;

    PasscodeDialogListener(PidDetailsFragment fragment, AlertDialog dialog, TextView passcodeField, String passcode) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.passcodeField = passcodeField;
        this.passcode = passcode;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new PasscodeClickListener(this, dialogInterface));
    }
}
