/*
 * Holds a ContactMeService factory that can be set only once, and builds a fresh repository
 * provider from it each time provider is read.
 */
package app.resources

import app.contactme.factory.ContactMeRepositoryProvider
import app.contactme.factory.DefaultContactMeRepositoryProvider
import app.contactme.service.ContactMeService
import app.info.ProductBase

/**
 * The implementation of [ContactMeComponent]
 *
 */
class ContactMeComponentImpl(
    private val product: ProductBase
) : ContactMeComponent {

    private var contactMeServiceProvider: (() -> ContactMeService)? = null

    /**
     * Calling this a second time throws, so the factory can be bound only once for each instance.
     */
    fun setProvider(provider: () -> ContactMeService) {
        if (contactMeServiceProvider != null) {
            throw IllegalArgumentException("ContactMeService provider has already been set!")
        }
        contactMeServiceProvider = provider
    }

    fun provideService(): ContactMeService {
        if (contactMeServiceProvider == null) {
            throw IllegalArgumentException("A ContactMeService provider has not been setup!")
        }
        return contactMeServiceProvider!!()
    }

    /**
     * Calls provideService on every read, so reading before setProvider throws, and each read
     * invokes the factory again.
     */
    override val provider: ContactMeRepositoryProvider
        get() {
            return DefaultContactMeRepositoryProvider(product, provideService())
        }

    override fun initialize() {}
}
