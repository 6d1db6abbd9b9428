/*
 * Verifies that DeferredPeopleFetcher reads the profile fields from LinkedInSettings when the
 * Single is subscribed, not when fetchAttendeeExtensions is called. It also checks how the
 * returned Person becomes an extension map. The fake service records the field list it is asked
 * for and always returns the same person.
 */
package com.pritelor.integration.linkedin.attendee

import com.pritelor.integration.linkedin.LinkedInSettings
import com.pritelor.integration.linkedin.h.LinkedInService
import com.pritelor.integration.linkedin.h.h.LinkedInList
import com.pritelor.integration.linkedin.h.h.Person
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class DeferredPeopleFetcherTest {
    private var fields = listOf("first-name")
    private var asked: List<String>? = null
    /**
     * The person has a first name, one position with no company and one skill; every other value
     * is absent.
     */
    private val person = Person(
        id = "p1",
        firstName = "Ada",
        positions = LinkedInList(listOf(Person.Position(company = null, title = "Engineer"))),
        skills = LinkedInList(listOf(Person.Skill(7, Person.Skill.SkillLabel("Kotlin"))))
    )
    private val service = object : LinkedInService {
        override fun getProfile(accessToken: String?): Single<Person> = throw UnsupportedOperationException()
        override fun getProfiles(fields: List<String>?): Single<Person> {
            asked = fields
            return Single.just(person)
        }
    }

    @Test
    fun fieldsAreReadAtSubscriptionAndOnlyPresentValuesBecomeExtensions() {
        val settings = object : LinkedInSettings() {
            // The getter reads the mutable field on every call, so a later reassignment is seen.
            override val profileFields get() = fields
        }
        val request = DeferredPeopleFetcher(settings, service).fetchAttendeeExtensions()
        // The list changes after the request is built but before it is subscribed; asked matching
        // the new list proves the read is deferred.
        fields = listOf("first-name", "skills")

        val extensions = request.blockingGet()

        assertEquals(listOf("first-name", "skills"), asked)
        // Only present values appear: the first name, the position title as job, and the skill
        // label as a JSON tag list. The label "Kotlin" fills both original_id and tag.
        assertEquals(
            mapOf(
                "first_name" to "Ada",
                "job" to "Engineer",
                "external_tags" to """[{"original_id":"Kotlin","tag":"Kotlin"}]"""
            ),
            extensions
        )
    }
}
