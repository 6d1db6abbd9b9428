/*
 * Runs a request to the seats URL only after the live-authentication check in checkAuthAndLoad
 * allows it. Without the feature, the request is queued on RequestDispatcher at once. With a
 * default token, it is queued directly while the token is unexpired, or after a successful
 * SyncRefreshTokenRequest when it has expired. Failures go to the ResultCallback as null, or open
 * AttendeeLoginActivity when authorization is mandatory. The response body is not read, because
 * onSuccess is empty.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Intent;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.preferences.IndexedStateCallback;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ApiUrls;
import app.config.ConfigValues;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ActivityAuthDownloader extends HttpRequest {
    protected Activity activity;
    /**
     * Receives null when the request or the token refresh fails; it is assigned once, in the
     * constructor.
     */
    protected ActivityAuthDownloader.ResultCallback callback4;

    public interface ResultCallback {
        void onResult(Integer id);
    }

    /**
     * Ctor
     * @param activity the activity
     * @param aid the activity id, not used
     * @param callback the result callback
     */
    public ActivityAuthDownloader(Activity activity, String aid, ActivityAuthDownloader.ResultCallback callback) {
        this.activity = activity;
        // The aid argument is not stored; only the activity and callback are kept.
        callback4 = callback;
    }

    @Override
    protected void onFinished(boolean success) {
        // Only failure is reported here; a successful finish does not call the callback.
        if (!success) {
            callback4.onResult(null);
        }
    }

    @Override
    protected boolean applyHeaders(HttpURLConnection connection) throws IOException {
        // The base headers are applied first, so these JSON values replace any Accept or
        // Content-Type the base class set, because setRequestProperty overwrites an existing
        // value.
        super.applyHeaders(connection);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/json");
        return false;
    }

    @Override
    public String buildUrl() {
        return ApiUrls.getSeatsUrl();
    }

    public void checkAuthAndLoad() {
        //first, check feature is enabled
        if (ApiUrl.live_authenticate.isEnabled()) {
            //do authentication
            if(SyncPreferences.hasDefaultToken()){
                if(NetworkUtils.isNetworkAvailable()) {
                    // The expiry is an epoch time in milliseconds, so a stored 1000 with a current
                    // time of 1500 sends the flow into the refresh branch.
                    long ll = SyncPreferences.getDefaultTokenExpires(activity);
                    if (System.currentTimeMillis() > ll) {
                        //have client but not working access token
                        SyncRefreshTokenRequest.enqueue(activity, new IndexedStateCallback() {
                            @Override
                            public void onStateChanged(boolean success, int httpCode) {

                                // The refresh answers asynchronously, so the screen may already be
                                // closing; returning skips both the enqueue and the login screen.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                // Posting to the UI thread lets startActivity and the callback run
                                // on the activity's main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(success) {
                                            RequestDispatcher.enqueue(ActivityAuthDownloader.this);
                                        } else if(httpCode==401 && ConfigValues.authorizeMandatory()){
                                            activity.startActivity(new Intent(activity, AttendeeLoginActivity.class));
                                        } else {
                                            callback4.onResult(null);
                                        }
                                    }
                                });


                            }
                        });
                    } else{
                        RequestDispatcher.enqueue(ActivityAuthDownloader.this);
                    }
                }
            } else {
                //no authentication info
                if(ConfigValues.authorizeMandatory() && NetworkUtils.requireInternet()){
                    // Without a token, the login screen opens only when authorization is mandatory
                    // and internet is required; otherwise nothing is queued.
                    activity.startActivity(new Intent(activity, AttendeeLoginActivity.class));
                }
            }
        } else {
            //Auth is not enabled, RUN IT!!!
            RequestDispatcher.enqueue(ActivityAuthDownloader.this);
        }
    }

    @Override
    protected void onSuccess(HttpURLConnection connection) throws IOException {}

}
