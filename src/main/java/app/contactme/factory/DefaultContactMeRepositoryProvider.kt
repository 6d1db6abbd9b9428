/*
 * Supplies repositories that forward contact requests to the service given at construction.
 */
package app.contactme.factory

import app.contactme.repository.ContactMeRepository
import app.contactme.repository.ContactMeRepositoryImpl
import app.contactme.service.ContactMeService
import app.info.ProductBase as Product

class DefaultContactMeRepositoryProvider(
    product: Product,
    private val service: ContactMeService
) : ContactMeRepositoryProvider {

    /**
     * Returns a fresh repository on every call; separate instances share only the injected
     * service, so no request state carries over between them.
     */
    override fun getRepository(): ContactMeRepository {
        return ContactMeRepositoryImpl(service)
    }
}
