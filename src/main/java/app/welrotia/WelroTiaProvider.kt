package app.welrotia

import app.core.ResultCallback
import app.welrotia.dto.WelroTiaApi

/**
 * Defines the functionality required by the component
 */
interface WelroTiaProvider : ResultCallback {
    /**
     * Implementations supply the API used to fetch personal times, alongside the result callback
     * contract.
     */
    val welroTiaApi: WelroTiaApi
}
