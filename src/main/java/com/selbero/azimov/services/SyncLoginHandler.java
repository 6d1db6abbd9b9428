/*
 * Provides the built-in username and password login. A dialog collects credentials,
 * SyncLoginRequest checks them, and successful credentials are saved in the external preference
 * store so later calls can log in without the dialog. showLoginScreen first tries notifyFailure
 * with stored credentials. Only if that fails does it keep the caller's callback in the callback
 * field and show LoginDialogFragment, which gets the handler through AttendeeApi.getInstance and
 * reads that field back. bindLoginViews wires the form, scanner and help options, and attemptLogin
 * validates input before calling performLogin, which subclasses override to use another back end.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.fragments.AttendeeScanFragment;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service which can be implemented to customise the login support
 */
public class SyncLoginHandler extends AttendeeApi {

    /**
     * Holds the callback of the latest showLoginScreen call. The static dialog fragment keeps no
     * reference to the caller and reads it back through getCallback.
     */
    protected BooleanCallback callback;
    /**
     * Shared by all instances and the static fragment. False means a dismiss is a cancel and
     * reports null. The login button, the Go or Enter key and onLoginRequested set it true so the
     * dismiss after a login attempt is not reported a second time. It is reset to false each time
     * the dialog is shown.
     */
    protected static boolean suppressDismiss = false;

    /**
     * Build up a list of account help options shown on the login screen
     */
    protected List<AccountOption> buildAccountOptions() {

        // Options are added in a fixed order: forgot password, support email, sign-up, then
        // passwordless link. With a single option the button runs it directly; with several, this
        // order becomes the help dialog's item order.
        List<AccountOption> options = new ArrayList<>();

        ApiConfig config = new ApiConfig();

        // forgot password option
        if (config.isConfigured()) {

            AccountOption forgotPasswordOption = new AccountOption(
                    SemanticStrings.getLoginForgotPasswordText(),
                    config.getPasswordResetUrl(dbNamePrefix)
            );

            // A selected option opens its URL without a confirmation, while an unselected one
            // opens through a dialog (see AccountOption.performAction).
            forgotPasswordOption.setSelected(ConfigValues.passwordRecoveryOpenExternal());

            options.add(forgotPasswordOption);
        }

        // app support
        if (config.hasApiKey()) {

            // The API key becomes the recipient address of the support email sent by
            // PermissionRequestOption.
            options.add(new PermissionRequestOption(SemanticStrings.getLoginSupportText(), config.getApiKey()));
        }

        // signup for account
        if (config.hasAccount()) {

            AccountOption signupOption = new AccountOption(
                    SemanticStrings.getLoginSignUpText(),
                    config.getAccountId()
            );

            signupOption.setSelected(ConfigValues.signupOpenExternal());

            options.add(signupOption);
        }

        // magic link login
        if (config.isLoggedIn()) {
            // The passwordless option has no target because it asks the user for an email address
            // itself.
            options.add(new PasswordlessRequestOption(SemanticStrings.getPasswordlessLoginButtonTitle(), null));
        }

        return options;
    }

    public BooleanCallback getCallback() {
        return callback;
    }

    /**
     * Clear any stored info relating to the saved version of the user
     */
    @Override
    public void onReset() {

        // clear the username/password
        PreferenceStore store = SyncPreferences.getExternalStore();
        store.remove("Sync_username");
        store.remove("Sync_password");
    }

    @Override
    protected void requestLogin(final Activity act, final BooleanCallback callback) {
        // Starts the login callback with an empty immutable parameter map.
        Map<String, String> empty = Collections.emptyMap();
        createLoginCallback(act, callback).start(empty);
    }

    /**
     * notifyFailure with forceReAuth false returns true only when stored credentials are being
     * replayed. In that case that login answers the callback and no dialog is shown.
     */
    @Override
    public void showLoginScreen(final FragmentActivity act, final BooleanCallback callback) {

        // try the stored credentials first
        if (notifyFailure(callback, false)) {
            return;
        }

        // otherwise show the login dialog
        this.callback = callback;

        // Fragment transactions must run on the main thread, so showing the dialog is posted
        // there. suppressDismiss is reset so that a plain cancel reports null.
        AppUtils.runOnMainThread(() -> {
            suppressDismiss = false;
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.show(act.getSupportFragmentManager(), "login");
        });
    }

    @Override
    public boolean notifyFailure(BooleanCallback callback, boolean forceReAuth) {

        PreferenceStore store = SyncPreferences.getExternalStore();

        // Both Sync_ keys written by saveCredentials must exist before the login is replayed with
        // them.
        if (store.contains("Sync_username") && store.contains("Sync_password")) {

            performLogin(Controller.getAppContext(),
                    store.getString("Sync_username", ""),
                    store.getString("Sync_password", ""),
                    callback);

            return true;
        }

        // Without stored credentials, false is reported only when forceReAuth is set. The call
        // with false in showLoginScreen therefore leaves the callback to the dialog.
        if (callback != null && forceReAuth) {
            callback.onResult(false);
        }

        return false;
    }

    /**
     * A fragment to show native login screen
     */
    public static class LoginDialogFragment extends DialogFragment {

        /**
         * Inflated in onCreateDialog and reused in onResume to refresh the scanned code.
         */
        View contentView;

        @Override
        public void onResume() {
            super.onResume();

            // The shared AttendeeApi instance is cast to this handler type. Coming back from the
            // scanner resumes the dialog, so the code is refilled, and the dialog closes if a
            // login exists by then.
            SyncLoginHandler service = (SyncLoginHandler) AttendeeApi.getInstance();

            // ensure the scanned code is up to date
            service.prefillScannedCode(contentView);

            // dismiss if already logged in
            if (service.hasAttendeeLogin()) {
                dismiss();
            }
        }

        public void show(FragmentManager fm, String tag) {
            // Adds the fragment with a plain commit under the given tag; showLoginScreen uses
            // "login", which the scan button later looks up.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            Context context;
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                // Without an activity there is nothing to inflate against, so the default dialog
                // is returned.
                return super.onCreateDialog(savedInstanceState);
            }

            LayoutInflater factory = LayoutInflater.from(activity);

            final SyncLoginHandler service = (SyncLoginHandler) AttendeeApi.getInstance();
            contentView = service.createView(factory, null);

            // The action bar's themed context is used when there is one; otherwise the activity
            // serves as the dialog context.
            if (activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ActionBar actionbar = (((AppCompatActivity) activity).getSupportActionBar());
                context = actionbar.getThemedContext();
            } else {
                context = activity;
            }

            // Only true closes the dialog; false or null leaves it open for another try. Every
            // result is forwarded to the stored caller callback.
            service.bindLoginViews(activity, contentView, new BooleanCallback() {
                @Override
                public void onResult(Boolean value) {
                    if (value != null && value) {
                        dismiss();
                    }

                    BooleanCallback callback = service.getCallback();
                    if (callback != null) {
                        callback.onResult(value);
                    }
                }
            });

            // The dialog is cancelable, and its cancel listener reports null to the stored
            // callback.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setView(contentView)
                    .create();

            // force callback
            dialog.setOnCancelListener(dialog1 -> service.getCallback().onResult(null));

            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // The scanned code is cleared on every dismiss so it is not prefilled next time.
            UserPreferences.getDefault().remove("pref_scanner_code");
            // With suppressDismiss false the dismiss counts as a cancel and null is reported.
            // After a login attempt it is true, and the login result is the only report.
            if (!suppressDismiss) {
                SyncLoginHandler handler = (SyncLoginHandler) AttendeeApi.getInstance();
                BooleanCallback callback = handler.getCallback();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Subclasses may supply another layout, but bindLoginViews expects the til_username,
        // til_password, sign_in, account_help, login, scan and login_buttons_layout ids in it.
        return inflater.inflate(LayoutIds.fragment_attendee_authentication, container, false);
    }

    protected void prefillScannedCode(View view) {

        // use scanner?
        if (ConfigValues.enableLoginScanner()
                || ConfigValues.loginScannerScanPassword()) {

            // The code stored under pref_scanner_code, or an empty string when there is none, in
            // which case the chosen field is cleared.
            String scannedCode = UserPreferences.getDefault()
                    .getString("pref_scanner_code", "");

            TextInputLayout tilPassword = ((TextInputLayout) view.findViewById(ViewIds.til_password));
            TextInputLayout tilUsername = ((TextInputLayout) view.findViewById(ViewIds.til_username));
            final EditText tvPassword = tilPassword.getEditText();
            final EditText tvUsername = tilUsername.getEditText();

            // username or password field?
            if (tvPassword != null && ConfigValues.loginScannerScanPassword()) {
                // Password scanning takes precedence: with it on, the code fills the password
                // field, otherwise the username field.
                tvPassword.setText(scannedCode);

            } else if (tvUsername != null) {
                tvUsername.setText(scannedCode);
            }
        }
    }

    public void bindLoginViews(
            final FragmentActivity activity,
            final View view,
            final BooleanCallback callback) {

        TextView signIn = view.findViewById(ViewIds.sign_in);
        signIn.setText(SemanticStrings.getLoginTitle());

        final TextInputLayout tilUsername = view.findViewById(ViewIds.til_username);
        final TextInputLayout tilPassword = view.findViewById(ViewIds.til_password);
        final EditText tvUsername = tilUsername.getEditText();
        final EditText tvPassword = tilPassword.getEditText();

        // On tablets, the debug_login_username and debug_login_password string resources are
        // prefilled when non-empty.
        if (AppUtils.isTablet()) {
            String u = Controller.getAppContext().getString(StringResourceIds2.debug_login_username);
            String p = Controller.getAppContext().getString(StringResourceIds2.debug_login_password);
            if (tvUsername != null && AppUtils.isNotEmpty(u)) {
                tvUsername.setText(u);
            }
            if (tvPassword != null && AppUtils.isNotEmpty(p)) {
                tvPassword.setText(p);
            }
        }

        if (tvPassword != null) {

            // Plain text input shows the password; adding the password variation masks it.
            if (ConfigValues.showPasswordInputText()) {
                tvPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            tvPassword.setOnEditorActionListener((v, actionId, event) -> {

                // Go on the soft keyboard and a hardware Enter both submit. Returning false leaves
                // the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    suppressDismiss = true;
                    attemptLogin(activity, view, tilUsername, tilPassword, callback);
                }

                return false;
            });
        }

        tilUsername.setHint(SemanticStrings.getLoginUsernameHint());
        tilPassword.setHint(SemanticStrings.getLoginPasswordHint());

        Button accountHelpButton = view.findViewById(ViewIds.account_help);
        // Several options make the button open a chooser, one option makes it run that option
        // under its own label, and none hides it. A hidden button also puts the login and scan
        // buttons side by side below.
        final List<AccountOption> accountOptions = buildAccountOptions();

        // determine account visibility
        if (accountOptions.size() > 1) {

            accountHelpButton.setText(SemanticStrings.getLoginAccountHelpText().toUpperCase());
            accountHelpButton.setOnClickListener(view1 -> showAccountHelpDialog(activity, accountOptions));

        } else if (accountOptions.size() == 1) {

            final AccountOption accountOption = accountOptions.get(0);
            accountHelpButton.setText(accountOption.getLabel().toUpperCase());
            accountHelpButton.setOnClickListener(view1 -> openAccountOption(activity, accountOption));

        } else {
            accountHelpButton.setVisibility(View.GONE);
        }

        Button login = view.findViewById(ViewIds.login);
        // suppressDismiss is set first so the dismiss that follows a successful login is not also
        // reported as a cancel.
        login.setOnClickListener(v -> {
            suppressDismiss = true;
            attemptLogin(activity, view, tilUsername, tilPassword, callback);
        });

        // Fills the scanned code at creation; onResume refills it after the scanner returns.
        prefillScannedCode(view);

        // show scanner?
        Button scan = view.findViewById(ViewIds.scan);
        // The scan button shows when either scanner option is enabled, the same check
        // prefillScannedCode uses.
        if (!ConfigValues.enableLoginScanner()
                && !ConfigValues.loginScannerScanPassword()) {
            scan.setVisibility(View.GONE);

        } else {
            scan.setText(SemanticStrings.getLoginScannerMethod());
            scan.setVisibility(View.VISIBLE);

            scan.setOnClickListener(view12 -> {
                // The login dialog is removed and the scanner is shown under the same tag in one
                // back-stack transaction, so popping the back stack restores the login dialog.
                final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("login");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                DialogFragment newFragment = new AttendeeScanFragment();
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                newFragment.show(ft, "login");

            });
        }

        // display buttons next to each other
        if (accountHelpButton.getVisibility() == View.GONE) {
            // Both buttons switch to wrap-content width and match-parent height before the
            // container turns horizontal, so they share one row.
            LinearLayout loginButtonsLayout = view.findViewById(ViewIds.login_buttons_layout);
            ViewGroup.LayoutParams scanParams = scan.getLayoutParams();
            scanParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            scanParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            scan.setLayoutParams(scanParams);
            ViewGroup.LayoutParams loginParams = login.getLayoutParams();
            loginParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            loginParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            login.setLayoutParams(loginParams);
            loginButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public void onLoginRequested(
            final FragmentActivity activity,
            final View view,
            final TextInputLayout tilUsername,
            final TextInputLayout tilPassword,
            final BooleanCallback callback,
            final View v) {

        // Runs the same steps as the login button's click listener.
        suppressDismiss = true;
        attemptLogin(activity, view, tilUsername, tilPassword, callback);
    }

    /**
     * Open an option
     */
    protected void openAccountOption(FragmentActivity activity, AccountOption accountOption) {
        accountOption.performAction(activity);
    }

    private void showAccountHelpDialog(FragmentActivity activity, List<AccountOption> accountOptions) {

        AlertDialog.Builder accountHelp = new AlertDialog.Builder(activity);
        accountHelp.setTitle(StringResourceIds2.sync_account_help);

        // build and option up for each type
        List<String> labels = new ArrayList<>(3);
        // Labels are collected in list order so the index clicked in setItems maps back to the
        // same option.
        for (AccountOption option : accountOptions) {
            labels.add(option.getLabel());
        }

        // create click listener
        DialogInterface.OnClickListener accountHelpListener = (dialog, which) -> {
            AccountOption accountOption = accountOptions.get(which);
            openAccountOption(activity, accountOption);
        };

        accountHelp.setItems(labels.toArray(new String[labels.size()]), accountHelpListener);
        accountHelp.setNegativeButton(StringResourceIds2.cancel, null);
        accountHelp.create().show();
    }

    /**
     * An account help option which opens its target
     */
    protected static class AccountOption {

        protected final String label;
        protected final String target;
        private boolean selected;

        public AccountOption(String label, String target) {
            this.label = label;
            this.target = target;
        }

        public String getLabel() {
            return label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void performAction(FragmentActivity activity) {

            // The opener closes after opening. A selected option skips the confirmation, while any
            // other option asks through a dialog.
            AppUtils.UrlOpener opener = AppUtils.UrlOpener.createForFragment(activity, target);

            if (selected) {
                opener.setShowConfirm(false);
            } else {
                opener.setUseDialog();
            }

            opener.setCloseOnOpen();
            opener.open();
        }
    }


    protected static class PermissionRequestOption extends AccountOption {

        public PermissionRequestOption(String label, String target) {
            super(label, target);
        }

        @Override
        public void performAction(FragmentActivity activity) {
            // Opens an email to the target address with no other fields filled in.
            AppUtils.sendEmail(activity, new String[]{target}, null, null, null, null);
        }
    }

    protected static class PasswordlessRequestOption extends AccountOption {

        public PasswordlessRequestOption(String label, String target) {
            super(label, target);
        }

        @Override
        public void performAction(final FragmentActivity activity) {

            final View view = LayoutInflater.from(activity).inflate(LayoutIds.fragment_passwordless_request, null);
            // The listener reaches the view through a weak reference. A cleared reference or a
            // cancel click only dismisses the dialog.
            final WeakReference<View> reference = new WeakReference<>(view);

            DialogInterface.OnClickListener listener = (dialogInterface, i) -> {

                View v = reference.get();
                if (DialogInterface.BUTTON_POSITIVE == i && v != null) {
                    EditText editText = v.findViewById(ViewIds.et_email);
                    if (editText != null) {
                        sendMagicLink(editText.getText().toString());
                    }
                }

                dialogInterface.dismiss();
            };

            new AlertDialog.Builder(activity)
                    .setTitle(StringResourceIds2.enter_email)
                    .setView(view)
                    .setNegativeButton(StringResourceIds2.cancel, listener)
                    .setPositiveButton(StringResourceIds2.send, listener)
                    .show();
        }

        private void sendMagicLink(String email) {

            // The email is saved to the default store before the request is sent, whether or not
            // the request later succeeds.
            SyncPreferences.getDefaultStore().putString("Sync_passwordless_email", email);

            Map<String, Object> params = new HashMap<>();
            params.put("email", email);

            DialogFragment progressDialog = DialogPresenter.showLoadingDialog();

            // send link by email
            ApiRequest apiRequest = EbApiRequest.create(ApiUrl.magic_link);
            apiRequest.withParams(params);
            apiRequest.asJson();
            // The progress dialog is dismissed whatever the status, then a long message reports
            // either that the link was sent or a generic failure.
            apiRequest.withJsonCallback((status, request, response1) -> {

                progressDialog.dismiss();

                FeedbackBuilder builder = Feedback
                        .create()
                        .setDuration(FeedbackBuilder.Duration.LONG);

                if (status) {
                    builder.setMessage(SemanticStrings.getPasswordlessLoginSentMessage());

                } else {
                    builder.setMessageRes(StringResourceIds2.api_generic_failure_message);
                }

                builder.show();
            });

            apiRequest.execute();
        }
    }

    protected void attemptLogin(
            final FragmentActivity activity,
            final View view,
            final TextInputLayout tilUsername,
            final TextInputLayout tilPassword,
            final BooleanCallback callback) {

        // ensure internet available
        if (!NetworkUtils.requireInternet()) {

            // When the network check fails, no progress dialog is shown and the callback is never
            // called.
            return;
        }

        // Store values at the time of the login attempt.
        String username = getFieldText(view, tilUsername.getEditText());
        // Both fields are trimmed, so a password of only spaces counts as empty and fails
        // validation.
        String password = getTrimmedText(tilPassword.getEditText());

        // checks for mandatory values and displays any errors
        if (validateFields(view, tilUsername, tilPassword, username, password)) {

            // Shown before the request, then dismissed on the main thread once any result arrives,
            // but only if it is still added and the activity is not finishing.
            final DialogFragment progressDialog = DialogPresenter.createProgressDialog(
                    activity.getString(StringResourceIds2.loading),
                    0);

            progressDialog.show(activity.getSupportFragmentManager(), null);

            // The caller's callback runs on whatever thread delivers the login result; only the
            // dismiss is posted to the main thread.
            performLogin(activity, username, password, loggedIn -> {

                AppUtils.runOnMainThread(() -> {
                    if (progressDialog.isAdded() && !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                });

                // callback for the attendee API to return
                callback.onResult(loggedIn);
            });
        }
    }

    protected String getFieldText(View view, EditText editText) {
        // A null edit text yields an empty string, which then fails validation.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    protected String getTrimmedText(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    protected boolean validateFields(View view, TextInputLayout tilUsername, TextInputLayout tilPassword, String username, String password) {

        boolean cancel = false;

        // Errors from a previous attempt are cleared first. Both fields are always checked, so an
        // empty username and password show two errors and return false.
        tilUsername.setErrorEnabled(false);
        tilPassword.setErrorEnabled(false);

        // username is mandatory
        if (TextUtils.isEmpty(username)) {

            // There was an error; don't attempt login
            tilUsername.setError(SemanticStrings.getLoginMandatoryUsernameError());
            cancel = true;
        }

        // password is mandatory
        if (TextUtils.isEmpty(password)) {
            tilPassword.setError(SemanticStrings.getLoginMandatoryPasswordError());
            cancel = true;
        }

        return !cancel;
    }

    /**
     * ExternalLoginService overrides this. This version uses SyncLoginRequest and saves the
     * credentials only after a successful login, which lets notifyFailure replay them later.
     */
    protected void performLogin(final Context context, final String username, final String password, final BooleanCallback callback) {

        SyncLoginRequest.login(context, username, password, new SyncLoginRequest.LoginListener() {

            @Override
            public void onLoginResult(boolean loggedIn, int code) {

                if (loggedIn) {
                    saveCredentials(username, password);
                }

                // callback for the attendee API to return
                callback.onResult(loggedIn);
            }

            @Override
            public void onDone() {

                // When the request ends through onDone, a generic error message is shown and
                // failure is reported to the caller.
                Feedback.create()
                        .setMessage(SemanticStrings.getLoginErrorGenericMessage())
                        .setDuration(FeedbackBuilder.Duration.LONG)
                        .show();

                callback.onResult(false);
            }
        });
    }

    private void saveCredentials(String username, String password) {

        // store values
        PreferenceStore store = SyncPreferences.getExternalStore();
        // Stored under the keys that notifyFailure reads and onReset removes.
        store.putString("Sync_username", username);
        store.putString("Sync_password", password);
    }
}
