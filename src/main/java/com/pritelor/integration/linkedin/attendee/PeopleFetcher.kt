package com.pritelor.integration.linkedin.attendee

import com.pritelor.integration.linkedin.h.LinkedInService
import io.reactivex.Single

/**
 * Fetches the profile picture fields and maps the result to attendee extensions.
 */
open class PeopleFetcher(private val linkedInService: LinkedInService) {

    /**
     * Only picture fields are requested, so the resulting map holds at most picture_url and
     * picture_big_url.
     */
    private val profileFields = listOf(
        "picture-url",
        "picture-urls::(original)"
    )

    open fun fetchAttendeeExtensions(): Single<Map<String, String>> =
        linkedInService.getProfiles(profileFields).map { it.asAttendeeExtensions() }
}
