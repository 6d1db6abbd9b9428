/*
 * Lives for one dialog only: it starts the login or the share chooser named by its intent action,
 * then finishes once the dialog has been handed on.
 */
package com.selbero.azimov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.selbero.azimov.services.FacebookManager;

import java.util.Arrays;

/**
 * Hosts the Facebook dialogs that FacebookManager starts: "login" signs in through the Facebook
 * SDK and hands its result to FacebookManager's callback manager; "share" passes the link and its
 * title and description to a sharing app.
 */
public class FacebookDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the activity is being recreated after the dialog was already started,
        // so the dialog is not started a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if ("login".equals(intent.getAction())) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else if ("share".equals(intent.getAction())) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("name"));
            // Description and link are joined by a newline; string concatenation writes a missing
            // extra as the text null.
            send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("description") + "\n" + intent.getStringExtra("link"));
            startActivity(Intent.createChooser(send, intent.getStringExtra("name")));
            // Finishes at once; the share result is not awaited.
            finish();
        } else {
            // Any other action, or none at all, just closes the activity.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // Closes once the login result has been handed to FacebookManager.
        finish();
    }
}
