/*
 * Shows a logout confirmation whose message comes from the "message_text" argument when it is
 * non-empty, otherwise from the default prompt. Confirming logs out through AttendeeApi and then
 * either opens the multi-event screen and finishes the activity, or reports true to the listener;
 * the cancel button and back or outside dismissal report false.
 */
package com.selbero.azimov.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.multievent.MultiEventNavigator;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;

/**
 * Logout SupportDialog Fragment
 *
 */
public class LogoutDialogFragment extends DialogFragment {

    /**
     * Set through setListener and not kept in the arguments, so it is lost if the system recreates
     * the fragment; every callback checks it for null.
     */
    private BooleanCallback listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        String messageText = getResources().getString(StringResourceIds2.logout_prompt);
        final Bundle args = getArguments();
        if (args != null) {
            String inputText = args.getString("message_text");
            if (inputText != null && !inputText.isEmpty()) {
                messageText = inputText;
            }
        }

        return new AlertDialog.Builder(getActivity()).setTitle(StringResourceIds2.logout)
                .setMessage(messageText).setPositiveButton(StringResourceIds2.ok, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without arguments, defer_navigation defaults to false.
                        AttendeeApi.getInstance().logoutWithFlag(getActivity(), args != null && args.getBoolean("defer_navigation", false));
                        // In the multi-event case the listener is not told the result at all; only
                        // the other branch reports true.
                        if(args != null && args.getBoolean("is_multi_event", false)){
                            new MultiEventNavigator(getActivity()).openMultiEventScreen();
                            getActivity().finish();
                        }
                        else if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }).setNegativeButton(StringResourceIds2.cancel, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onResult(false);
        }
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }
}
