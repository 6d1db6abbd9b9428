/*
 * Holds settings from the setters and builds a new form and AlertDialog on every call to show, so
 * a setter only affects dialogs shown after it. The form holds an optional subtitle, a user field
 * and a password field. The submit button passes the two fields to onSubmit, while the close
 * button and a cancel both call onCancel.
 */
package com.selbero.azimov.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.AppUtils;

/**
 * Asks for a user name and password (e.g. the credentials of a protected event) and hands them to
 * the listener.
 */
public class PasswordDialog {

    /** Results of the dialog. */
    public interface Listener {
        void onCancel();

        void onSubmit(String password, String promoCode, String clientCode);

        void onReset();
    }

    private final Context context;
    private final Listener listener;
    /** The dialog has no "remember me" option; callers turn it off. */
    private boolean showRemember;
    /**
     * Masking is on by default; turning it off shows the password as typed.
     */
    private boolean maskPassword = true;
    private boolean cancelable = true;
    private String title;
    private String subtitle;

    public PasswordDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setShowRemember(boolean showRemember) {
        this.showRemember = showRemember;
    }

    public void setMaskPassword(boolean maskPassword) {
        this.maskPassword = maskPassword;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        int padding = AppUtils.dpToPixels(16);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, 0);

        // A null or empty subtitle adds no view, so the user field comes first.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            form.addView(subtitleView);
        }

        final EditText user = new EditText(context);
        user.setHint(StringResourceIds2.Username_);
        user.setSingleLine(true);
        form.addView(user);

        final EditText password = new EditText(context);
        password.setHint(StringResourceIds2.Password_);
        password.setSingleLine(true);
        // A variation only has meaning together with its class, hence the OR with TYPE_CLASS_TEXT.
        password.setInputType(InputType.TYPE_CLASS_TEXT | (maskPassword
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        form.addView(password);

        // With cancelable false, back and outside taps no longer dismiss the dialog, so onCancel
        // then comes only from the close button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(form)
                .setCancelable(cancelable)
                .setOnCancelListener(dialog -> listener.onCancel())
                .setPositiveButton(StringResourceIds2.submit, (dialog, which) ->
                        listener.onSubmit(user.getText().toString(), password.getText().toString(), ""))
                .setNegativeButton(StringResourceIds2.close, (dialog, which) -> listener.onCancel())
                .show();
    }
}
