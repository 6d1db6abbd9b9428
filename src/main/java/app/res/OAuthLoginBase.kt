/*
 * Runs an OAuth 2.0 authorization-code login in an in-app web dialog and reports the outcome to
 * registered callbacks. onSessionReady stores the activity, adds the callback and calls
 * openLoginDialog, which builds an authorization URL with a fresh random state and shows the
 * dialog. The listener from createLoginListener checks each loaded URL. On the callback URL it
 * extracts the code, checks its state against requestState, and hands a match to the subclass's
 * onTokenReceived. Every outcome ends in notifyAuthorizationResult, which resets the loading flag,
 * dismisses the progress dialog and then either retries or clears the callbacks.
 */
package app.res


import com.selbero.azimov.StringResourceIds2
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.config.ConfigValues
import app.extensions.LogHelper
import app.login.LoginDialog
import app.res.settings.OAuthSettings
import com.selbero.azimov.Controller
import com.selbero.azimov.analytics.DialogPresenter
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.cache2.PidCache
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.feedback.Feedback
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.UUID

abstract class OAuthLoginBase(private val settings: OAuthSettings) : AttendeeApi() {

  companion object

  /**
   * Each onSessionReady call adds to this set. A retry keeps the set, so the same callbacks hear
   * every later result; it is cleared only when no retry follows.
   */
  private val finishListeners: MutableSet<BooleanCallback> = HashSet()
  /**
   * The activity and both dialogs are held weakly, so a pending login does not keep them alive;
   * every reader must handle a cleared reference.
   */
  private var activityRef = WeakReference<FragmentActivity>(null)
  private var loadingDialogRef = WeakReference<DialogFragment>(null)
  private var webDialogRef = WeakReference<OAuthWebDialog>(null)

  private val prefix: String = Controller.getContext().getString(StringResourceIds2.sso_prefix)

  /**
   * Blocks a second authorization request while one is open; openLoginDialog sets it, and
   * retryLogin and notifyAuthorizationResult reset it.
   */
  private var loading = false

  /** State value sent with the most recent authorization request. */
  private var requestState: String? = null

  /**
   * This is fetched again on every open and retry, so each request uses whatever service the
   * subclass returns at that moment.
   */
  protected abstract fun getOAuthService(): com.github.scribejava.core.oauth.OAuth20Service

  protected open fun clearCookies() {
    // Passing null to removeAllCookies runs no completion callback.
    val cookieSyncManager = CookieManager.getInstance()
    cookieSyncManager.removeAllCookies(null)
  }

  /**
   * The dismiss runs on the main thread and only while the dialog is attached and the activity is
   * not finishing; the reference is cleared whenever the activity is still alive.
   */
  protected open fun dismissLoadingDialog() {
    AppUtils.runOnMainThread(object : Runnable {
      override fun run() {
        val activity = getActivityRef().get()
        if (activity != null) {
          val dialog = getLoadingDialogRef().get()
          if (dialog != null) {
            if (dialog.isAdded() && !activity.isFinishing) {
              dialog.dismiss()
            }
          }
          getLoadingDialogRef().clear()
        }
      }
    })
  }

  protected fun getActivityRef(): WeakReference<FragmentActivity> {
    return this.activityRef
  }

  protected fun getLoadingDialogRef(): WeakReference<DialogFragment> {
    return this.loadingDialogRef
  }

  protected open fun getSettings(): OAuthSettings {
    return this.settings
  }

  protected fun getWebDialogRef(): WeakReference<OAuthWebDialog> {
    return this.webDialogRef
  }

  /**
   * The loading flag must be reset first, or openLoginDialog would ignore the new request; nothing
   * opens if the activity is gone or finishing.
   */
  protected open fun retryLogin() {
    loading = false
    clearSession()
    val activity = activityRef.get()
    if (activity != null && !activity.isFinishing) {
      openLoginDialog(activity, getOAuthService())
    }
  }

  protected open fun showLoadingDialog() {
    AppUtils.runOnMainThread(object : Runnable {
      override fun run() {
        val appCompatActivity = getActivityRef().get()
        if (appCompatActivity != null) {
          val progressDialog =
              DialogPresenter.createProgressDialog(appCompatActivity.getString(StringResourceIds2.loading), 0)
          // The progress dialog cannot be cancelled by the user; it goes away only through
          // dismissLoadingDialog.
          progressDialog.isCancelable = false
          // If show throws IllegalStateException, the reference is still stored, and
          // dismissLoadingDialog later skips that dialog because it is not added.
          try {
            progressDialog.show(appCompatActivity.supportFragmentManager, null)
          } catch (e: IllegalStateException) {
            LogHelper.logMessage("OAuth20AttendeeApi", e.message)
          }
          setLoadingDialogRef(WeakReference(progressDialog))
        }
      }
    })
  }

  protected fun setLoadingDialogRef(loadingDialogRef: WeakReference<DialogFragment>) {
    this.loadingDialogRef = loadingDialogRef
  }

  protected fun setWebDialogRef(webDialogRef: WeakReference<OAuthWebDialog>) {
    this.webDialogRef = webDialogRef
  }

  /**
   * Repeated calls add more callbacks, but a second dialog opens only if no request is loading.
   */
  override fun onSessionReady(activity: FragmentActivity, onFinishListener: BooleanCallback) {
    activityRef = WeakReference(activity)
    finishListeners.add(onFinishListener)
    openLoginDialog(activity, getOAuthService())
  }

  /**
   * A true result is success, false is failure and null is an abort. False retries unless the
   * multi-database picker is on and the current database requires login. Otherwise the callbacks
   * are cleared, and the session too unless the result is true. For example, null clears both,
   * while false with the picker off retries and keeps the callbacks.
   */
  @Synchronized
  protected open fun notifyAuthorizationResult(result: Boolean?) {
    loading = false
    dismissLoadingDialog()
    for (listener in finishListeners) {
      listener.onResult(result)
    }
    if (result == false &&
        (!ConfigValues.multiDbPicker() ||
            !PidCache.getInstance(Controller.getContext()).isLoginRequired(AppStorage.getCurrentDbName()))) {
      retryLogin()
    } else {
      finishListeners.clear()
      if (result != true) {
        clearSession()
      }
    }
  }

  protected open fun openLoginDialog(activity: Activity, service: com.github.scribejava.core.oauth.OAuth20Service) {
    // The cast throws ClassCastException for an activity that is not a FragmentActivity; while
    // loading, a call only updates this reference.
    activityRef = WeakReference(activity as FragmentActivity)

    if (!loading) {
      loading = true
      requestState = UUID.randomUUID().toString()
      val url = service.createAuthorizationUrlBuilder()
          .state(requestState)
          .additionalParams(authorizationParams())
          .build()
      AppUtils.runOnMainThread(object : Runnable {
        override fun run() {
          val loginDialog = OAuthWebDialog(activity, url, createLoginListener(service))
          setWebDialogRef(WeakReference(loginDialog))
          getWebDialogRef().get()?.show()
        }
      })
    }
  }

  protected open fun createLoginListener(service: com.github.scribejava.core.oauth.OAuth20Service): LoginDialog.LoginListener {
    return object : LoginDialog.LoginListener {
      /**
       * This is kept per dialog. A first callback URL sets it to true and the next URL resets it
       * to false, so a second callback URL right after is ignored and a third is handled again.
       */
      private var callbackReached = false
      override fun isFinishUrl(webView: WebView, url: String): Boolean {
        val callbackUrl = service.getCallback()
        callbackReached = if (!callbackReached) {
          url.startsWith(callbackUrl)
        } else {
          false
        }
        // A URL containing the configured stop marker ends the flow at once, retrying or reporting
        // a null result.
        if (hasStopMarker(url)) {
          callbackReached = true
          if (shouldRetry()) {
            retryLogin()
          } else {
            notifyAuthorizationResult(null)
          }
          // Returns true so the stop-marker URL counts as the end of the flow.
          return callbackReached
        } else if (callbackReached) {
          // Stops the WebView so it does not go on to load the callback URL itself.
          webView.stopLoading()
          val authorization = parseAuthorization(service, url)
          // The authorization is accepted only when its state value equals the one sent with this
          // request, and a mismatch counts as a failed login.
          if (authorization != null && isAuthorizationFor(service, authorization)) {
            showLoadingDialog()
            onTokenReceived(service, authorization.getCode())
          } else {
            onInvalidRedirect(service, url)
            notifyAuthorizationResult(false)
          }
        }
        return callbackReached
      }

      /**
       * HTML extraction is never asked for, so onHtmlReceived has no effect here.
       */
      override fun shouldExtractHtml(webView: WebView, url: String): Boolean {
        return false
      }

      override fun onHtmlReceived(html: String): Boolean {
        return false
      }

      /**
       * The alert is shown only while the weakly held activity is still alive; retry restarts
       * the login, cancel reports null.
       */
      override fun onLoadError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        val activity = getActivityRef().get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
          return
        }
        AlertDialog.Builder(activity)
            .setMessage(StringResourceIds2.login_network_error)
            .setPositiveButton(
                StringResourceIds2.login_try_again,
                object : DialogInterface.OnClickListener {
                  override fun onClick(di: DialogInterface, i: Int) {
                    retryLogin()
                  }
                })
            .setNegativeButton(
                android.R.string.cancel,
                object : DialogInterface.OnClickListener {
                  override fun onClick(di: DialogInterface, i: Int) {
                    notifyAuthorizationResult(null)
                  }
                })
            .setCancelable(false)
            .show()
      }

      /**
       * The user closed the dialog; it retries only when shouldRetry allows, otherwise it reports
       * null.
       */
      override fun onCancelled() {
        if (shouldRetry()) {
          retryLogin()
        } else {
          notifyAuthorizationResult(null)
        }
      }
    }
  }

  protected open fun parseAuthorization(
      service: com.github.scribejava.core.oauth.OAuth20Service,
      url: String
  ): com.github.scribejava.core.model.OAuth2Authorization? {
    // Any URL that is not the callback gives null, which isFinishUrl treats as an invalid
    // redirect.
    return if (url.startsWith(service.getCallback())) service.extractAuthorization(url) else null
  }

  protected open fun isAuthorizationFor(
      service: com.github.scribejava.core.oauth.OAuth20Service,
      authorization: com.github.scribejava.core.model.OAuth2Authorization
  ): Boolean {
    val expected = requestState
    // If no request was sent yet, or the returned state is null or differs, the check fails.
    return expected != null && expected == authorization.getState()
  }

  /**
   * The token argument is the authorization code from the callback URL; the progress dialog shown
   * before this call stays until notifyAuthorizationResult dismisses it.
   */
  protected abstract fun onTokenReceived(service: com.github.scribejava.core.oauth.OAuth20Service, token: String?)

  protected abstract fun clearSession()

  /**
   * Runs just before a false result is reported for a callback URL that gave no valid
   * authorization.
   */
  protected open fun onInvalidRedirect(service: com.github.scribejava.core.oauth.OAuth20Service, url: String) {}

  /**
   * These parameters are added to the authorization URL; null adds none.
   */
  protected open fun authorizationParams(): Map<String, String>? {
    return null
  }

  protected open fun hasStopMarker(url: String): Boolean {
    val stopMarker = getSettings().stopMarker()
    // A blank or missing stop marker setting never matches, so the short-circuit is disabled by default.
    return stopMarker != null && !stopMarker.isBlank() && url.contains(stopMarker)
  }

  /**
   * With the default false, a cancel or a stop-marker URL reports null and does not retry.
   */
  protected open fun shouldRetry(): Boolean {
    return false
  }

  /**
   * The default message comes from settings, and it is shown on the main thread.
   */
  protected open fun failureMessage(message: String = getSettings().failureMessage()) {
    AppUtils.runOnMainThread(ShowErrorRunnable(message))
  }

  private class ShowErrorRunnable(private val message: String) : Runnable {
    override fun run() {
      Feedback.create().setMessage(message).show()
    }
  }
}
