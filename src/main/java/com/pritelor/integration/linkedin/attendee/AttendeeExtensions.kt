/*
 * Flattens a LinkedIn Person into attendee extension strings, adding each key only when its source
 * value is non-null, and encodes skills as a JSON array string through the private helper.
 */
package com.pritelor.integration.linkedin.attendee

import com.pritelor.integration.linkedin.h.h.LinkedInList
import com.pritelor.integration.linkedin.h.h.Person
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun Person.asAttendeeExtensions(): Map<String, String> {
    val extensions = mutableMapOf<String, String>()

    firstName?.let { first_name -> extensions["first_name"] = first_name }
    lastName?.let { last_name -> extensions["last_name"] = last_name }

    // Only the first position supplies company and job; a null or empty positions list adds
    // neither key.
    positions?.firstOrNull()?.let { position ->
        position.company?.name?.let { company -> extensions["company"] = company }
        position.title?.let { job -> extensions["job"] = job }
    }

    pictureUrl?.let { picture_url -> extensions["picture_url"] = picture_url }
    // Takes only the first pictureUrls entry, so picture_big_url can be absent while picture_url
    // is set.
    pictureUrls?.firstOrNull()?.let { picture_big_url -> extensions["picture_big_url"] = picture_big_url }

    summary?.let { bio -> extensions["bio"] = bio }
    publicProfileUrl?.let { linkedin -> extensions["linkedin"] = linkedin }

    location?.name?.let { address -> extensions["address"] = address }
    emailAddress?.let { email -> extensions["email"] = email }

    // The helper always yields a string, so external_tags is present whenever skills is non-null,
    // as "[]" if the list is empty.
    skills?.toExternalTagsJson()?.let { external_tags -> extensions["external_tags"] = external_tags }

    return extensions
}

/**
 * Each skill name fills both original_id and tag, e.g. name "x" becomes {"original_id":"x","tag":"x"};
 * an empty list gives "[]".
 */
private fun LinkedInList<Person.Skill>.toExternalTagsJson(): String? = asSequence()
    .map {
        val id = it.skill?.name
        JsonObject().apply {
            addProperty("original_id", id)
            addProperty("tag", id)
        }
    }
    .fold(JsonArray()) { array, tag ->
        array.add(tag)
        array
    }
    .toString()
