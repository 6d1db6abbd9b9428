package com.selbero.azimov.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.feedback.Feedback;

/**
 * Use this dialog to prompt the user to enter credentials
 * for logging in
 * 
 */
public class LoginDialog extends AlertDialog {
	
	private LoginDialogListener listener;
	private EditText userIdField;
	private EditText passwordField;
	private EditText confCodeField;
	private boolean usernameVisible;
	private boolean showErrors;
	private View loginView;

	/**
	 * Creates a login dialog with a listener for the events that arise
	 * @param activity the activity hosting the dialog
	 * @param listener receives the dialog events, may be null
	 */
	public LoginDialog(Activity activity, LoginDialogListener listener){
		super(activity);
		this.listener = listener;
		this.usernameVisible = true;
		this.showErrors = true;
		
        LayoutInflater factory = LayoutInflater.from(activity);
        loginView = factory.inflate(LayoutIds.sync_login, null);
        setView(loginView);
        userIdField = (EditText) loginView.findViewById(ViewIds.sync_userId);
        passwordField = (EditText) loginView.findViewById(ViewIds.sync_password);
        confCodeField = (EditText) loginView.findViewById(ViewIds.sync_conf_code);
        setTitle(StringResourceIds2.login_to_your_account);

		// OK listener
		setButton(-1, getLoginCaption(activity), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read all three fields at click time, so the values reflect the final edits.
				// Button -1 is the positive button.
				String userIdText = userIdField.getText().toString(); 
				String passText = passwordField.getText().toString();
                String confCode = confCodeField.getText().toString();

                // A non-empty conf code takes precedence, and any user id or password typed
                // alongside it is ignored.
                if(!TextUtils.isEmpty(confCode)){
                    // use conf code only
                    if (listener != null) {
                        listener.onCredentialsEntered(null, null, confCode);
                    }
                } else if(((!TextUtils.isEmpty(userIdText) && usernameVisible) || !usernameVisible)
                        && !TextUtils.isEmpty(passText)){
                    // Reached when the password is non-empty and the username is either hidden or
                    // filled in. With the username hidden, the user id text is passed as entered,
                    // possibly empty.
                    if (listener != null) {
                        listener.onCredentialsEntered(userIdText, passText, null);
                    }
				} else {
                    // The toast can be turned off with setFeedbackEnabled, but the listener still
                    // gets onInvalidInput.
                    if(showErrors){
					Feedback.create().setMessageRes(StringResourceIds2.login_password_error).show();
                    }
                    if (listener != null) {
                        listener.onInvalidInput();
                    }
				}
                // Every outcome dismisses the dialog, including invalid input, so a caller that
                // wants a retry must show it again.
                dismiss();
			}
		});

		// Cancel listener
		setButton(-2, getCancelCaption(activity), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Button -2 is the negative button. A null listener just dismisses.
				if (listener != null) {
					listener.onCancelled();
				}
                dismiss();
			}
		});
	}
	
	/**
	 * Obtain the cancel caption
	 * @param activity used to resolve the string
	 * @return string
	 */
	protected String getCancelCaption(Activity activity){
	    return activity.getString(StringResourceIds2.cancel);
	}
	
	/**
	 * Obtain login caption
	 * @param activity used to resolve the string
	 * @return string
	 */
	protected String getLoginCaption(Activity activity){
		return activity.getString(StringResourceIds2.login);
	}
	
	/**
	 * Controls only the toast on invalid input, not the listener callbacks.
	 */
	public void setFeedbackEnabled(boolean show){
	    this.showErrors = show;
	}
	
	/**
	 * Sets the username visible
	 * @param visible whether the username field is shown; default true
	 */
    public void setUsernameVisible(boolean visible) {
    	// The flag also changes the OK validation: when false, only the password is required.
    	this.usernameVisible = visible;
        View usernameContainer = loginView.findViewById(ViewIds.username_container);
        usernameContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets an error message
     * @param message the text to show
     */
    public void setErrorMessage(CharSequence message){
    	TextView textView = (TextView)loginView.findViewById(ViewIds.message);
    	// Null hides the label. An empty string keeps it visible with no text.
    	if (message == null) {
            textView.setVisibility(View.GONE);
    	} else {
    		textView.setVisibility(View.VISIBLE);
    	}
    	textView.setText(message);
    }
    
	/**
	 * Listener of the dialog
	 */
	public interface LoginDialogListener {

		/**
		 * User cancelled this dialog
		 */
		void onCancelled();

		/**
		 * The user entered credentials
		 * @param userName the user name, or null when a conf code is used
		 * @param password the password, or null when a conf code is used
		 * @param conf the conf code, or null when user name and password are used
		 */
		void onCredentialsEntered(String userName, String password, String conf);
		
		/**
		 * User provided input is invalid
		 */
		void onInvalidInput();

	}

	
}
