package app.proxy

import android.content.Context
import app.core.ComponentBundle
import app.core.ProductDefinition
import app.core.ResultCallback
import app.proxy.welrotia.ProxyWelroTiaRepository
import app.welrotia.WelroTiaProvider
import com.selbero.azimov.R

/**
 * defines the proxy module
 */
class ProxyModule(context: Context) : ProductDefinition {
    /**
     * The module name is fixed to "proxy"; the version is read from resources at construction.
     */
    override val name: String = moduleName

    override val version: String = context.getString(R.string.proxy_version)

    /**
     * The personal times that the proxy meetings parser adds to the meetings.
     */
    override val appComponents: Array<ComponentBundle<out ResultCallback>> =
        arrayOf(ComponentBundle(WelroTiaProvider::class, ProxyWelroTiaRepository()))

    companion object {
        private const val moduleName = "proxy"
    }
}
