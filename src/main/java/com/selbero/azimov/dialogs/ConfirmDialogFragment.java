package com.selbero.azimov.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.Polarity;

/**
 * Object for showing a dialog that fires an event when it is clicked.
 * <p/>
 */

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Set the title of the dialog
     */
    String title = "";

    /**
     * Set the action of the dialog
     */
    DialogPresenter.DialogAction action = DialogPresenter.DialogAction.NO_ACTION;

    /**
     * Set the message of the dialog
     */
    String message = "";

    /**
     * Set the text for the positive button
     */
    String positiveText = "";

    /**
     * Set the text for the negative button
     */
    String negativeText = "";

    /**
     * Retrieve the listener for the negative button
     *
     * @return the listener
     */
    protected DialogInterface.OnClickListener createNegativeListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event carries the action so subscribers can tell which dialog was answered.
                EventBus.post(new Polarity(Polarity.Sign.NEGATIVE, action));
            }
        };
    }

    /**
     * Retrieve the listener for the positive button
     *
     * @return the listener
     */
    protected DialogInterface.OnClickListener createPositiveListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.post(new Polarity(Polarity.Sign.POSITIVE, action));
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the dialog uses the empty defaults and no action.
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, createPositiveListener())
                .setNegativeButton(negativeText, createNegativeListener());

        // Use the alert icon
        if (shouldShowIcon()) {
            // Subclasses can turn the icon off by overriding shouldShowIcon.
            builder.setIcon(DrawableIds.warning_yellow);
        }

        return builder.create();
    }

    /**
     * Read in the arguments from a bundle.
     *
     * @param args the args
     */
    protected void readArguments(Bundle args) {
        title = args.getString("args_title", "");
        message = args.getString("args_message", "");
        negativeText = args.getString("args_negative", "");
        positiveText = args.getString("args_positive", "");
        // A missing id reads as 0, the first enum value.
        int id = args.getInt("args_id");
        // The stored id is an ordinal of the action enum, so reordering the enum changes which
        // action older arguments map to.
        action = DialogPresenter.DialogAction.values()[id];
    }

    /**
     * Determine whether we should show the icon.
     *
     * @return true to show the icon and false otherwise
     */
    protected boolean shouldShowIcon() {
        return true;
    }

    /**
     * Builder class for confirm dialog fragments
     */
    public static class Builder {

        String title;

        String message;

        String positiveText;

        String negativeText;

        /**
         * Has no setter here, so it stays 0 unless set directly within the package.
         */
        int id;

        /**
         * Resolves through the application context, so the text does not depend on a particular
         * activity.
         */
        private String resolveString(int resId) {
            return Controller.getAppContext().getString(resId);
        }

        public Builder setMessage2(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle2(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeText(int text) {
            this.negativeText = resolveString(text);
            return this;
        }

        public Builder setPositiveText(int text) {
            this.positiveText = resolveString(text);
            return this;
        }

        /**
         * Unset strings are stored as null; readArguments then gets null, not its empty default,
         * because the key exists.
         */
        public Bundle build() {
            Bundle args = new Bundle();
            args.putString("args_message", message);
            args.putString("args_negative", negativeText);
            args.putString("args_positive", positiveText);
            args.putString("args_title", title);
            args.putInt("args_id", id);
            return args;
        }
    }
}
