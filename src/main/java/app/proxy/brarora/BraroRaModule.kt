package app.proxy.brarora

import app.res.drawable.BraroRaScreen as BraroRaFeature
import app.brarora.model.BraroRaSource

open class BraroRaModule: BraroRaFeature {
    protected open val repository by lazy { ProxyBraroRaRepository() }

    override val braroRaSource: BraroRaSource
        get() = repository

    override fun initialize() {
    }

    /**
     * Used as the feature title; it is a fixed path-like string, not a localized label.
     */
    override fun getTitle(): String
        = "/proxy_surveys"
}
