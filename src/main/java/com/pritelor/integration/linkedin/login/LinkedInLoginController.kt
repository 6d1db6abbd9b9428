/*
 * Adds LinkedIn to the app's login handler. A LinkedIn picture or profile login goes to the import
 * coordinator with the current attendee session, and every other network goes to the base handler.
 * The handler listens on the event bus for dialogs posted as FragmentTitle and keeps the latest
 * one weakly, so a LinkedIn login can dismiss it on the main thread once the import has been
 * started. Logout finishes the session, disposes the coordinator and creates a new session for the
 * next login.
 */
package com.pritelor.integration.linkedin.login

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.pritelor.integration.linkedin.LinkedInAttendeeApi
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInImportCoordinator
import app.info.ProductBase
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.schedule.FragmentTitle
import com.selbero.azimov.services.ShareNetwork
import com.selbero.azimov.services.SyncLoginHandler
import com.selbero.azimov.util.AppUtils
import java.lang.ref.WeakReference

class LinkedInLoginController(product: ProductBase) : SyncLoginHandler() {
    /**
     * The coordinator and the session both come from the component that the product returns for
     * LinkedInComponent. The coordinator is made once, and a session is made again after each
     * logout.
     */
    private val linkedInComponent: LinkedInComponent = product.getComponent(LinkedInComponent::class.java)
    private val loginHelper: LinkedInImportCoordinator = linkedInComponent.createImportCoordinator()
    /**
     * This is a var because logout swaps in a new session.
     */
    private var loginSession: LinkedInAttendeeApi = linkedInComponent.createAttendeeApi()

    /**
     * Held weakly so this service does not keep a closed dialog alive; it is empty until a dialog
     * is posted.
     */
    protected var fragmentRef: WeakReference<DialogFragment> = WeakReference(null)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so fragmentRef
     * already holds its empty reference before the bus can deliver anything.
     */
    init {
        EventBus.register(this)
    }

    /**
     * The import call is made first and the dismissal is posted right after it returns, without
     * waiting for the result that comes through onFinishListener.
     */
    override fun loginForPicture(activity: Activity, source: ShareNetwork, onFinishListener: BooleanCallback) {
        // Matches on the network's string form; every other network goes to the base handler.
        when (source.toString()) {
            "linkedin" -> {
                // login
                loginHelper.importPhoto(loginSession, activity, onFinishListener)

                // dismiss dialog
                AppUtils.runOnMainThread {
                    // get() returns null once the dialog has been collected, and the safe call
                    // then skips dismiss.
                    fragmentRef.get()?.dismiss()
                }
            }
            else -> super.loginForPicture(activity, source, onFinishListener)
        }
    }

    /**
     * Only the exact, case-sensitive string "linkedin" is routed to requestLogin.
     */
    override fun loginWithSocial(activity: Activity, network: ShareNetwork?, onFinishListener: BooleanCallback) {
        // A null network becomes "null" through toString and so falls through to the base handler.
        when (network.toString()) {
            "linkedin" -> requestLogin(activity, onFinishListener)
            else -> super.loginWithSocial(activity, network, onFinishListener)
        }
    }

    override fun requestLogin(activity: Activity, onFinishListener: BooleanCallback) {
        // Profile import uses the same session as photo import, so both are reset together by
        // logout.
        loginHelper.importProfile(loginSession, activity, onFinishListener)

        // dismiss dialog
        AppUtils.runOnMainThread {
            fragmentRef.get()?.dismiss()
        }
    }

    override fun logout(activity: Activity?) {
        // The base logout runs first; then the LinkedIn session is finished and the coordinator
        // disposed.
        super.logout(activity)

        loginSession.finishLogin()
        loginHelper.dispose()
        // A fresh session replaces the finished one, so a later login does not reuse its state.
        loginSession = linkedInComponent.createAttendeeApi()
    }


    /**
     * The bus calls this for every FragmentTitle posted after the registration in init.
     */
    @Subscribe
    fun onAttachDialog(wrapper: FragmentTitle) {
        // Only the most recently posted dialog is kept; an earlier one is no longer dismissed by
        // this service.
        fragmentRef = WeakReference(wrapper.fragment)
    }
}
