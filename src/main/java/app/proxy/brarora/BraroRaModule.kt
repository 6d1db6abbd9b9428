package app.proxy.brarora

import app.brarora.BraroRaFeature
import app.brarora.model.BraroRaSource

open class BraroRaModule: BraroRaFeature {
    protected open val repository by lazy { ProxyBraroRaRepository() }

    override val braroRaSource: BraroRaSource
        get() = repository

    override fun register() {
    }

    /**
     * Used as the feature title; it is a fixed path-like string, not a localized label.
     */
    override val title: String
        get() = "/proxy_surveys"
}
