/*
 * Declares profile lookups by a given access token or by a list of requested field names.
 */
package com.pritelor.integration.linkedin.h

import com.pritelor.integration.linkedin.h.h.Person
import io.reactivex.Single

interface LinkedInService {
    fun getProfile(accessToken: String?): Single<Person>
    fun getProfiles(fields: List<String>?): Single<Person>
}
