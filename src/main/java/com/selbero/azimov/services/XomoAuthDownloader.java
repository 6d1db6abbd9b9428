/*
 * Sends a sync login for an external single-sign-on provider; it is created only through enqueue,
 * because the constructor is private. buildParams sends first-login credentials (sso_id,
 * sso_token, pid) when the current database has no stored token. Otherwise it sends that token
 * with merge_ids to attach the external identity to the existing account. createSyncItems adds an
 * ExternalAccount, read from the external preference store, to the base class's items. Completion
 * and results are forwarded to the listener.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.info.ProductBase;
import app.attendee.sync.AuthSession;
import app.attendee.sync.ExternalAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XomoAuthDownloader extends SyncLoginRequest {
    private final String externalProviderId;

    private XomoAuthDownloader(String externalProviderId, SyncLoginRequest.LoginListener listener) {
        super(listener);
        this.externalProviderId = externalProviderId;
        PreferenceStore externalStore = SyncPreferences.getExternalStore();
        // The provider id is written only when absent, so the first provider stored stays there
        // for later requests.
        if (!externalStore.contains("external_provider_id")) {
            externalStore.putString("external_provider_id", externalProviderId);
        }
    }

    /**
     * Create and enqueue the request
     *
     * @param externalProviderId the external provider ID
     * @param listener           the listener
     */
    public static void enqueue(String externalProviderId,
                               LoginListener listener) {
        RequestDispatcher.enqueue(new XomoAuthDownloader(externalProviderId, listener));
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();

        final String token = ProductBase.getInstance().getExternalToken();
        // The inherited databaseName is set here, so the token lookup and the pid parameter both
        // use the current database.
        databaseName = AppStorage.getCurrentDbName();

        final String defaultToken = SyncPreferences.getToken(databaseName);
        // A provider "p1" and user "u9" give the key "p1:::u9".
        final String userKey = externalProviderId + ":::" + getUserKey();
        if (TextUtils.isEmpty(defaultToken)) {
            params.put("sso_id", userKey);
            params.put("sso_token", token);
            params.put("pid", databaseName);
            if (!AttendeeApi.getInstance().isReadOnly()) {
                // merge rule
                String syncSocialNetworkId = SyncPreferences.getExternalStore()
                        .getString("Sync_social_network_id", "");
                // A merge is requested only for a writable attendee API with a stored social
                // network id and the merge-id config enabled; the JSON maps the id to itself, such
                // as {"abc":"abc"}.
                if (!TextUtils.isEmpty(syncSocialNetworkId) && ConfigValues.syncLoginUseMergeid()) {
                    try {
                        JSONObject ids = new JSONObject();
                        ids.put(syncSocialNetworkId, syncSocialNetworkId);
                        params.put("merge_ids", ids.toString());
                        addingIdentity = true;
                    } catch (JSONException e) {
                        LogUtils.logVerbose("XomoAuthRequest", "getPostValues", e);
                    }
                }
            }
        } else {
            params.put("token", defaultToken);
            try {
                JSONObject json = new JSONObject();
                // With an existing token, the identity maps the user key to the external token,
                // such as {"p1:::u9":"tok"}.
                json.put(userKey, token);
                params.put("merge_ids", json.toString());
                addingIdentity = true;
            } catch (JSONException e) {
                LogUtils.logVerbose("XomoAuthRequest", "getPostValues", e);
            }
        }

        return params;
    }


    @Override
    protected List<AuthSession> createSyncItems() {
        List<AuthSession> syncItems = super.createSyncItems();

        PreferenceStore externalStore = SyncPreferences.getExternalStore();

        // Missing external values default to empty strings and an expiry of 0.
        ExternalAccount accItem = new ExternalAccount(
                externalProviderId,
                externalStore.getString("external_user_id", ""),
                externalStore.getString("external_token", ""),
                externalStore.getString("external_refresh_token", ""),
                externalStore.getLong("external_token_expires", 0L)
        );

        syncItems.add(accItem);

        return syncItems;
    }

    @Override
    protected void dismissLoading() {
        listener.onDone();
    }

    /**
     * Overridable source of the user part of the sso_id and merge key.
     */
    protected String getUserKey() {
        return ProductBase.getInstance().getExternalUserId();
    }

    @Override
    protected void notifyResult(boolean success, String statusMessage, int responseCode) {
        listener.onLoginResult(success, responseCode);
    }
}
