package com.pritelor.samsungdev

import android.app.Activity
import androidx.fragment.app.DialogFragment
import app.info.ProductBase
import app.proxy.auth.SsoLoginController
import com.pritelor.integration.linkedin.LinkedInAttendeeApi
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInImportCoordinator
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.schedule.FragmentTitle
import com.selbero.azimov.services.ShareNetwork
import com.selbero.azimov.util.AppUtils
import java.lang.ref.WeakReference

/**
 * Login controller that handles LinkedIn profile and photo imports.
 *
 * @see ProductCustom
 */
class LinkedInFeature(product: ProductBase) : SsoLoginController() {

    /**
     * The LinkedIn module installed during application registration
     */
    private val linkedInModule: LinkedInComponent = product.getComponent(LinkedInComponent::class.java)

    /**
     * Settings and import coordinator are both built from the component looked up above; if
     * registerComponents has not put it, construction fails here.
     */
    private val linkedInSettings: LinkedInAttendeeApi = linkedInModule.createAttendeeApi()

    private val linkedInLauncher: LinkedInImportCoordinator = linkedInModule.createImportCoordinator()

    init {
        // Registers with the bus during construction so FragmentTitle events arrive; the bus then
        // holds this instance for its lifetime.
        EventBus.register(this)
    }

    /**
     * Weak reference to the dialog from the last [FragmentTitle] event; it is dismissed once an import starts.
     */
    private var dialogRef: WeakReference<DialogFragment> = WeakReference(null)

    /**
     * Starts the profile import, then dismisses the tracked dialog on the main thread, since UI
     * calls are not safe from the caller's thread.
     */
    private fun promptLogin(activity: Activity, onFinishListener: BooleanCallback) {
        linkedInLauncher.importProfile(linkedInSettings, activity, onFinishListener)
        AppUtils.runOnMainThread(Runnable {
            dialogRef.get()?.dismissAllowingStateLoss()
        })
    }

    override fun loginWithSocial(
        activity: Activity,
        network: ShareNetwork?,
        onFinishListener: BooleanCallback
    ) {
        // Matches on the string form, so a null network becomes "null" and goes to the base
        // controller.
        when (network.toString()) {
            "linkedin" -> startSsoLogin(activity, onFinishListener)
            else -> super.loginWithSocial(activity, network, onFinishListener)
        }
    }

    fun startSsoLogin(activity: Activity, onFinishListener: BooleanCallback) {
        promptLogin(
            activity,
            onFinishListener
        )
    }

    /**
     * Keeps a reference to the dialog carried by a [FragmentTitle] event so it can be dismissed once an import starts.
     * @param wrapper event holding the dialog.
     */
    @Subscribe
    fun onAttachDialog(wrapper: FragmentTitle) {
        // Each event replaces the previous reference; only the most recent dialog is ever
        // dismissed.
        dialogRef = WeakReference(wrapper.fragment)
    }

    override fun loginForPicture(
        activity: Activity,
        source: ShareNetwork,
        onFinishListener: BooleanCallback
    ) {
        // Photo import mirrors promptLogin: start import, then dismiss the dialog on the main
        // thread.
        when (source.toString()) {
            "linkedin" -> {
                linkedInLauncher.importPhoto(linkedInSettings, activity, onFinishListener)
                AppUtils.runOnMainThread(Runnable {
                    dialogRef.get()?.dismissAllowingStateLoss()
                })
            }
            else -> super.loginForPicture(activity, source, onFinishListener)
        }
    }

    /**
     * Logs out of the base state first, then the LinkedIn settings, and releases the coordinator.
     */
    override fun logout(activity: Activity?) {
        super.logout(activity)
        linkedInSettings.logout(activity)
        linkedInLauncher.dispose()
    }

}
