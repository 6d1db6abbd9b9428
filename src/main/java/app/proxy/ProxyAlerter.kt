/*
 * Builds a one-button confirm dialog whose title and message come from the proxy config's
 * missing-cluster-group error texts, and posts it on the event bus wrapped in a FragmentTitle
 * tagged "alert".
 */
package app.proxy

import app.config.proxy.ProxyConfig
import com.selbero.azimov.StringResourceIds2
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
        val dialog = ConfirmDialogFragment()
        val builder = ConfirmDialogFragment.Builder()
        builder.setTitle2(config.missingClusterGroupErrorTitle)
        builder.setMessage2(config.missingClusterGroupErrorMessage)
        builder.setPositiveText(StringResourceIds2.ok)
        // The builder's bundle is attached as the dialog's arguments before the post, so the
        // dialog already carries its content when the bus delivers it.
        dialog.arguments = builder.build()
        EventBus.post(FragmentTitle(dialog, "alert"))
    }
}
