package app.proxy

import app.config.proxy.ProxyConfig
import com.selbero.azimov.dialogs.ConfirmDialogFragment
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.schedule.FragmentTitle

/**
 * app component to show alerts
 */
class ProxyAlerter {
    /**
     * Config values for Proxy
     */
    private val config: ProxyConfig = ProxyConfig()

    /**
     * Send alert to the user
     */
    fun sendAlert() {
        // The dialog title and message come from ProxyConfig; the only button is OK.
        val dialog = ConfirmDialogFragment()
        val builder = ConfirmDialogFragment.Builder()
        builder.title = config.missingClusterGroupErrorTitle
        builder.message = config.missingClusterGroupErrorMessage
        builder.positiveText = R.string.ok
        dialog.dialogOptions = builder.build()
        // The dialog is not shown here; it is posted on the EventBus with the tag "alert" for
        // whoever displays fragments.
        EventBus.post(FragmentTitle(dialog, "alert"))
    }
}
