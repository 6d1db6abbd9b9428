/*
 * Declares the single call that hands out a contact-request repository.
 */
package app.contactme.factory

import app.contactme.repository.ContactMeRepository

interface ContactMeRepositoryProvider {
    fun getRepository(): ContactMeRepository
}
