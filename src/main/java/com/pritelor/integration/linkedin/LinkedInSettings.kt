/*
 * Supplies the LinkedIn profile field list and the space-separated required scope string from
 * fixed constants.
 */
package com.pritelor.integration.linkedin

open class LinkedInSettings {

    open val profileFields: List<String>
        get() {
            // Each read builds a new list by splitting at every comma.
            return PROFILE_FIELDS.split(",")
        }

    open val requiredScopes: String
        get() {
            return REQUIRED_SCOPES
        }

    companion object {
        private const val PROFILE_FIELDS = "first-name,last-name,picture-url,picture-urls::(original),positions:(title,company:(name)),location:(name),public-profile-url,summary,skills"

        private const val REQUIRED_SCOPES = "r_emailaddress r_liteprofile w_member_social"
    }
}
