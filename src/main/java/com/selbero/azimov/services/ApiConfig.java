/*
 * Reads account, key and feature values from ConfigValues. The is_live_api setting, read once at
 * construction and true by default, only chooses the fallback password reset address.
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import app.config.ConfigValues;

import com.selbero.azimov.Settings2;

public class ApiConfig {

    private boolean liveApi;

    public ApiConfig() {
        this.liveApi = Settings2.getBoolean2("is_live_api", true);
    }

    /**
     * The configured or fallback template must hold one %s, which receives pid; a live or staging
     * default is used only when no template is configured.
     */
    public String getPasswordResetUrl(String pid) {
        String forgotPassword = ConfigValues.favoriteSyncForgotPassword();
        if (forgotPassword == null) {
            if (this.liveApi) {
                forgotPassword = "https://passwordreset.vendor.example/?pid=%s";
            } else {
                forgotPassword = "https://staging-passwordreset.vendor.example/?pid=%s";
            }
        }
        return String.format(forgotPassword, pid);
    }

    public String getApiKey() {
        return ConfigValues.favoriteSyncEmailSupport();
    }

    public boolean isConfigured() {
        return ConfigValues.passwordRecoveryEnabled();
    }

    public boolean isLoggedIn() {
        return ConfigValues.passwordlessLoginEnabled();
    }

    /**
     * A null or empty account id counts as no account.
     */
    public boolean hasAccount() {
        return !TextUtils.isEmpty(getAccountId());
    }

    public boolean hasApiKey() {
        return getApiKey() != null;
    }

    public String getAccountId() {
        return ConfigValues.favoriteSyncNewAccount();
    }
}
