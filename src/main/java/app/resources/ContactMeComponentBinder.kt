/*
 * Passes a ContactMeService factory into the Contact Me component; only a ContactMeComponentImpl
 * receives it, and other implementations are left unchanged.
 */
package app.resources

import app.contactme.service.ContactMeService
import app.core.ValueTask

/**
 * The component binder for the contact me service
 *
 */
class ContactMeComponentBinder(
    private val provider: () -> ContactMeService
) : ValueTask<ContactMeComponent>() {

    override fun process(component: ContactMeComponent) {
        if (component is ContactMeComponentImpl) {
            component.setProvider(provider)
        }
    }
}
