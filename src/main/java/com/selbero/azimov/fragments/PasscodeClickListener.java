/*
 * Handles the sign-in button of the passcode dialog: a case-insensitive match stores an "auth"
 * flag keyed by the event id, completes the launch and dismisses the dialog, while a mismatch
 * shows an error on the field and leaves the dialog open.
 */
package com.selbero.azimov.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.PreferenceStore;

class PasscodeClickListener implements View.OnClickListener {
    final PasscodeDialogListener listener;
    final DialogInterface dialogInterface;

    PasscodeClickListener(PasscodeDialogListener listener, DialogInterface dialogInterface) {
        this.listener = listener;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onClick(View view) {

        String match = listener.passcodeField.getText().toString();

        if (match.equalsIgnoreCase(listener.passcode)) {
            // This flag lets later launches of the same event skip the passcode prompt.
            PreferenceStore.getInstance().putBoolean2("auth" + listener.fragment.pidItem.getId(), true);
            listener.fragment.completeLaunch();
            dialogInterface.dismiss();

        } else {
            listener.passcodeField.setError(listener.fragment.getString(StringResourceIds2.error_passcode));
        }
    }
}
