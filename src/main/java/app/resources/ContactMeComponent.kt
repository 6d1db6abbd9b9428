package app.resources

import app.contactme.factory.ContactMeRepositoryProvider
import app.core.ResultCallback

/**
 * The component giving access to the Contact Me repository
 *
 */
interface ContactMeComponent : ResultCallback {

    /**
     * Gets the repository provider for Contact Me
     */
    val provider: ContactMeRepositoryProvider
}
