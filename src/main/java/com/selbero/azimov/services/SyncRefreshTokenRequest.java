/*
 * Refreshes the stored sync credentials for a database. enqueue puts the task on the shared
 * RequestDispatcher, and getBody sends the stored refresh token and access token, plus a push
 * inbox setting when one exists. onSuccess parses the JSON reply and stores it through a
 * SyncLoginRequest. The optional listener hears true only after that handling; an error message, a
 * JSON parse failure or onFinished(false) report false.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.preferences.IndexedStateCallback;
import com.selbero.azimov.util.LogUtils;

import app.info.ProductBase;
import app.push.PushComponents;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRefreshTokenRequest extends TokenAuthHttpTask {
   /**
    * May be null, in which case notifyListener does nothing.
    */
   private IndexedStateCallback listener = null;

   /**
    * Enqueue a sync refresh task. Notify the listener on completion.
    * @param context Current context
    * @param listener Listener callback
    */
   public static void enqueue(final Context context, final IndexedStateCallback listener) {
      RequestDispatcher.enqueue(new SyncRefreshTokenRequest(context, listener));
   }

   public SyncRefreshTokenRequest(Context context, IndexedStateCallback listener) {
      super(context);
      this.listener = listener;
   }

   @Override
   public String buildUrl() {
      return ApiUrl.live_authenticate.getUrl();
   }

   @Override
   protected void onSuccess(HttpURLConnection connection) throws IOException {
      // A non-empty error message sends the call into the failure branch, even though onSuccess
      // was called.
      String error = getErrorMessage();

      if (TextUtils.isEmpty(error)) {
         String result = readResponse(connection);
         JSONObject obj = null;
         try {
            obj = new JSONObject(result);
            // Both callbacks are empty, so this task reports the outcome itself through
            // notifyListener.
            SyncLoginRequest.LoginListener listener = new SyncLoginRequest.LoginListener() {
               @Override
               public void onLoginResult(boolean result, int priority) {
               }

               @Override
               public void onDone() {
               }
            };
            SyncLoginRequest loginRequest = new SyncLoginRequest(listener);
            // The refreshed credentials are stored through the same path as a normal login, keyed
            // by this.databaseName.
            loginRequest.handleLoginResponse(obj, this.databaseName, connection);
            notifyListener(true, 0);
         }
         catch (JSONException e) {
            LogUtils.logVerbose("com.selbero.azimov.services.SyncRefreshTokenRequest", "onRead", e);
            // A reply that is not valid JSON counts as failure, reported with priority 0.
            notifyListener(false, 0);
         }
      }
      else {
         String message = "";

         try {
            // The error body is read as JSON with a "message" field; if that parse fails, the raw
            // text is logged instead, and the listener gets false either way.
            JSONObject obj = new JSONObject(error);
            message = obj.getString("message");
            LogUtils.logVerbose("com.selbero.azimov.services.SyncRefreshTokenRequest", "failed=" + message);
         }
         catch (JSONException e) {
            LogUtils.logVerbose("com.selbero.azimov.services.SyncRefreshTokenRequest", "failed=" + error);
         }

         notifyListener(false, 0);
      }
   }

   @Override
   protected Object getBody() throws IOException {
      Map<String, Object> params = new HashMap<String, Object>(2);
      params.put("refresh", SyncPreferences.getRefreshToken(this.databaseName));
      params.put("token", SyncPreferences.getToken(this.databaseName));

      // The push component is optional; without it, or when its inbox value is null, only the
      // refresh and token fields are sent.
      PushComponents components = ProductBase.getInstance().getComponent(PushComponents.class);
      if (components != null) {
         final String value = components.getInboxConfig().getValue();
         if (value != null) {
            params.put(components.getInboxConfig().getKey(), value);
         }
      }

      return params;
   }

   @Override
   protected void onFinished(boolean success) {
      // Only failure is reported here, with the task's priority; success reaches the listener from
      // onSuccess.
      if (!success) {
         notifyListener(false, getPriority());
      }
   }

   // -----------------------------------------------------------------------------------------------------------------
   // Helpers
   // -----------------------------------------------------------------------------------------------------------------

   protected void notifyListener(boolean result, int priority) {
      if (this.listener != null) {
         this.listener.onStateChanged(result, priority);
      }
   }
}
