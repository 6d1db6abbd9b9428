/*
 * Logs a LinkedIn member into sync, or merges that identity into an existing sync session. The
 * constructor stores the member identity as "userId:::type", along with the email, in
 * PreferenceStore. buildParams and createSyncItems later read that stored identity back, so they
 * depend on the constructor having run first. buildParams signs the identity with HMAC-SHA256
 * using a secret string resource. It sends either direct SSO fields, or the existing token plus
 * merge_ids. createSyncItems appends a ProviderAccount parsed from the same stored identity.
 */
package com.pritelor.integration.linkedin.h.g

import android.text.TextUtils
import com.pritelor.integration.linkedin.h.LinkedInAccount
import com.pritelor.integration.linkedin.h.h.Person
import com.selbero.azimov.Controller
import com.selbero.azimov.StringResourceIds2
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.model.PreferenceStore
import com.selbero.azimov.services.SyncLoginRequest.LoginListener
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.HashUtils
import com.selbero.azimov.util.LogUtils
import app.attendee.sync.AuthSession
import app.attendee.sync.ProviderAccount
import org.json.JSONException
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

class SyncLoginRequest(
        private val person: Person,
        private val linkedInAccount: LinkedInAccount,
        onSyncLoginRequest: LoginListener
) : com.selbero.azimov.services.SyncLoginRequest(onSyncLoginRequest) {

    /**
     * Overwrites any earlier identity. For example, userId "abc" with type "T" is stored as
     * "abc:::T".
     */
    init {
        PreferenceStore.getInstance().apply {
            putString2("Sync_social_network_id",
                    "${linkedInAccount.userId}:::${linkedInAccount.type}")

            putString2("Sync_social_network_email",
                    person.emailAddress)
        }
    }

    /**
     * The message is dropped, so only the success flag and the code reach the listener.
     */
    override fun notifyResult(success: Boolean, message: String?, code: Int) {
        listener.onLoginResult(success, code)
    }

    override fun buildParams(): MutableMap<String, Any?> {
        val values: MutableMap<String, Any?> = HashMap(4)
        val prefs = PreferenceStore.getInstance()
        val id = prefs.getString4("Sync_social_network_id", "") ?: ""

        var token = ""

        val secret = Controller.getContext().getString(StringResourceIds2.auth_sso_secret)
        // With no secret, the request goes out with an empty parameter map.
        if (secret.isNullOrEmpty()) {
            LogUtils.logVerbose("SyncLoginRequest", "getPostValues: sso_token_encryption_secret is empty!!")
            return values
        }

        // If signing throws, the token stays empty, so the check below adds nothing and an empty
        // map is returned.
        try {
            token = HashUtils.hmacHex(secret, id, "HmacSHA256")
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.logVerbose("SyncLoginRequest", "getPostValues: Exception: " + e.message)
        } catch (e: InvalidKeyException) {
            LogUtils.logVerbose("SyncLoginRequest", "getPostValues: Exception: " + e.message)
        }

        if (token.isNotEmpty()) {
            val auth = SyncPreferences.getToken(AppStorage.getCurrentDbName())
            // With no stored sync token for the current database, the request sends the raw
            // identity, its signature and the database name.
            if (TextUtils.isEmpty(auth)) {
                // use direct values
                values["sso_id"] = id
                values["sso_token"] = token
                values["pid"] = AppStorage.getCurrentDbName()
            } else {
                // already holding a token: merge the social id into it
                values["token"] = auth
                try {
                    // The merge payload maps the identity to its signature, for example
                    // {"abc:::T":"<hex digest>"}. Setting addingIdentity marks this request as
                    // adding an identity to the existing session.
                    val json = JSONObject()
                    json.put(id, token)
                    val ids = json.toString()
                    values["merge_ids"] = ids
                    addingIdentity = true
                } catch (e: JSONException) {
                    LogUtils.logWarning("SyncLoginRequest", "getPostValues", e)
                }
            }
        }

        return values
    }

    override fun createSyncItems(): MutableList<AuthSession> {
        val syncItems = super.createSyncItems()

        val identity = PreferenceStore.getInstance().getString4("Sync_social_network_id", "") ?: ""
        if (AppUtils.isNotEmpty(identity) && identity.contains(":::")) {
            // "abc:::T" splits into ["abc","T"]. Trailing empty parts are dropped, so "abc:::"
            // yields one part, and an identity with an extra ":::" yields three parts. Both of
            // these fail the size check and are skipped.
            val split = identity.split(":::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size == 2) {
                val session = ProviderAccount(split[0], split[1])
                syncItems.add(session)
            }
        }

        return syncItems
    }

    /**
     * Finishing the loading state is reported to the listener as onDone.
     */
    override fun dismissLoading() {
        listener.onDone()
    }

    companion object
}
