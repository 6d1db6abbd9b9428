package app.proxy

import android.content.Context
import app.core.ProductDefinition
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

    companion object {
        private const val moduleName = "proxy"
    }
}
