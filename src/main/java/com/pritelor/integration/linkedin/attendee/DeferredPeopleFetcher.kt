package com.pritelor.integration.linkedin.attendee

import com.pritelor.integration.linkedin.LinkedInSettings
import com.pritelor.integration.linkedin.h.LinkedInService
import io.reactivex.Single

/**
 * Fetches the profile fields from the configuration at subscription time
 * and maps the result to attendee extensions.
 */
open class DeferredPeopleFetcher(
    private val config: LinkedInSettings,
    private val linkedInService: LinkedInService
) {
    /**
     * Reading config.profileFields inside defer means each subscription uses the fields current at
     * that time rather than at creation.
     */
    open fun fetchAttendeeExtensions(): Single<Map<String, String>> =
        Single.defer {
            Single.just(config.profileFields)
        }
            .flatMap {
                linkedInService.getProfiles(it)
            }
            .map { it.asAttendeeExtensions() }
}
