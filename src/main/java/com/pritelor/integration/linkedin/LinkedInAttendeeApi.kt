/*
 * Drives LinkedIn sign-in for the attendee login flow on top of OAuthLoginBase. LinkedIn profile
 * and photo requests go to a LinkedInImportCoordinator, and all other networks go to the base
 * class. When the OAuth dialog returns a response, onTokenReceived exchanges it for a token on the
 * CPU pool. trackEvent then fetches the member's profile and stores the scope, and linkAccount
 * submits a sync login whose result decides whether the account is saved. Outcomes are reported
 * through notifyAuthorizationResult on the main thread, and finishLogin clears the session and
 * cancels pending imports.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import app.res.OAuthLoginBase
import app.res.OAuthWebDialog
import com.selbero.azimov.StringResourceIds2
import app.proxy.ViewIds
import com.pritelor.integration.linkedin.h.LinkedInAccount
import com.pritelor.integration.linkedin.h.g.SyncLoginRequest
import com.pritelor.integration.linkedin.h.h.Person
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.oauth.OAuth20Service
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.services.ShareNetwork
import com.selbero.azimov.services.ThreadPools
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.LogUtils
import retrofit2.HttpException
import com.google.gson.JsonParseException
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

open class LinkedInAttendeeApi(private val context: Context, private val component: LinkedInComponent) : OAuthLoginBase(component.createApiFactory()) {

    /**
     * There is one coordinator per API instance, and its subscriptions live until finishLogin
     * disposes them.
     */
    private val flow = component.createImportCoordinator()

    protected override fun getOAuthService(): OAuth20Service =
        component.oAuthService

    override fun clearSession() {
        logout()
        clearCookies()
    }

    protected open fun logout() {
        component.loginManager.logout()
    }

    fun finishLogin() {
        clearSession()
        flow.dispose()
    }

    override fun requestLogin(activity: Activity, onFinishListener: BooleanCallback) {
        flow.importProfile(this, activity, onFinishListener)
    }

    protected override fun onTokenReceived(service: OAuth20Service, response: String?) {
        // The token exchange and the later profile fetch block, so they run on the CPU pool rather
        // than on the caller's thread.
        ThreadPools.getCpuPool().execute {
            try {
                // A null response means no authorization result came back, so the failure is
                // recorded and reported as false without any network call.
                if (response == null) {
                    this.failureMessage()

                    AppUtils.runOnMainThread { this.notifyAuthorizationResult(false) }
                } else {
                    // Despite its name, this is the access token obtained for the response. Any
                    // failure in the exchange or in the follow-up calls lands in the catches
                    // below.
                    val verifier = service.getAccessToken(response)
                    trackEvent(verifier)
                }

            } catch (e: OAuthException) {
                // Every caught type, checked or runtime, ends in handleError, which logs the
                // message and reports false.
                handleError(e)
            } catch (e: IOException) {
                handleError(e)
            } catch (e: ExecutionException) {
                handleError(e)
            } catch (e: InterruptedException) {
                handleError(e)
            } catch (e: JsonParseException) {
                handleError(e)
            } catch (e: HttpException) {
                handleError(e)
            } catch (e: RuntimeException) {
                handleError(e)
            }

        }
    }

    override fun loginWithSocial(activity: Activity, network: ShareNetwork?, onFinishListener: BooleanCallback) {
        // Kotlin's toString on a null receiver yields "null", so a null network goes to the base
        // class instead of throwing.
        when (network.toString()) {
            "linkedin" -> flow.importProfile(this, activity, onFinishListener)
            else -> super.loginWithSocial(activity, network, onFinishListener)
        }
    }

    protected override fun openLoginDialog(activity: Activity, service: OAuth20Service) {
        // The base class opens the dialog first, and the dialog is then reached through its weak
        // reference. Each null check below quietly skips the zoom change if the dialog, its web
        // view or the settings are missing.
        super.openLoginDialog(activity, service)

        val dialog = getWebDialogRef().get()

        if (dialog != null) {
            val webView = dialog.findViewById<WebView>(ViewIds.wv_web_view)

            if (webView != null) {
                val webSettings = webView.settings
                if (webSettings != null) {
                    webSettings.builtInZoomControls = false
                }
            }
        }
    }

    open fun trackEvent(tokenResponse: OAuth2AccessToken) {
        val api = component.linkedInService
        // blockingGet waits for the profile on this worker thread and throws if the request fails,
        // which onTokenReceived turns into a false result.
        val person = api.getProfile(tokenResponse.accessToken).blockingGet()
        val acountStore = component.createAccountStore()

        // For example, an expiresIn of 3600 seconds becomes 3,600,000 ms, so expiresAt lands one
        // hour after now.
        val expire = TimeUnit.SECONDS.toMillis(tokenResponse.expiresIn.toLong())

        val accountInfo = LinkedInAccount(
                person.id,
                tokenResponse.accessToken,
                tokenResponse.refreshToken,
                System.currentTimeMillis() + expire
        )

        // The scope is saved before linking, so it stays stored even when the link fails. The
        // account itself is saved only on success.
        acountStore.saveScope(component.oAuthService.defaultScope)

        linkAccount(person, accountInfo)
    }

    protected fun linkAccount(person: Person, account: LinkedInAccount) {
        val accountStore = component.createAccountStore()

        // The listener decides what to persist: on success the account is written, otherwise only
        // a failure message is set.
        val request = SyncLoginRequest(person, account, object : com.selbero.azimov.services.SyncLoginRequest.LoginListener {
            override fun onLoginResult(success: Boolean, errorCode: Int) {
                if (success) {
                    accountStore.saveAccount(account)

                } else {
                    val reason = when (errorCode) {
                        // the account is already linked
                        3001 -> context.getString(StringResourceIds2.share_my_sched_account_already_linked)
                        else -> context.getString(StringResourceIds2.login_network_error)
                    }
                    failureMessage(reason)
                }
                // Both outcomes are posted to the main thread, because this callback may arrive on
                // a worker thread.
                AppUtils.runOnMainThread { notifyAuthorizationResult(success) }
            }

            // onDone always reports false, whatever onLoginResult reported.
            override fun onDone() {
                AppUtils.runOnMainThread { notifyAuthorizationResult(false) }
            }
        })

        // run() is called directly, so the request starts on whichever thread called linkAccount,
        // which is the CPU pool worker when reached from onTokenReceived.
        request.run()
    }

    override fun loginForPicture(activity: Activity, source: ShareNetwork, onFinishListener: BooleanCallback) {
        when (source.toString()) {
            "linkedin" -> flow.importPhoto(this, activity, onFinishListener)
            else -> super.loginForPicture(activity, source, onFinishListener)
        }
    }

    override fun logout(activity: Activity?) {
        // The local session and pending imports are cleared before the base class logs out.
        finishLogin()
        super.logout(activity)
    }

    protected fun handleError(e: Throwable) {
        // Only the message is logged, at verbose level, and the stack trace is dropped.
        LogUtils.logVerbose(TAG, e.message)

        AppUtils.runOnMainThread { notifyAuthorizationResult(false) }
    }

    companion object {
        private const val TAG = "LinkedInAttendeeApi"
    }

}
