package com.selbero.azimov.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Show a confirmation dialog, which prompts the user to accept or cancel the request.
 * <p/>
 * On acceptance, the permissions are requested through the target fragment, or through the activity if there is none.
 * <p/>
 */
public class PermissionDialogFragment extends ConfirmDialogFragment {

    /**
     * Set the permissions to request
     */
    private String[] permissions = new String[0];

    @Override
    protected DialogInterface.OnClickListener createPositiveListener() {
        return (DialogInterface dialog, int which) -> {
            // An empty array means nothing to request, so accepting just closes the dialog.
            if (permissions.length > 0) {
                Fragment f = getTargetFragment();
                if (f != null) {
                    // The request goes through the target fragment so its result returns there,
                    // with the request code passed on.
                    f.requestPermissions(permissions, getTargetRequestCode());

                } else {
                    requireActivity().requestPermissions(permissions, getTargetRequestCode());
                }
            }
        };
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // Reading a missing key replaces the empty default with null.
        permissions = args.getStringArray("args_permissions");
    }

    @Override
    protected boolean shouldShowIcon() {
        return false;
    }
}
