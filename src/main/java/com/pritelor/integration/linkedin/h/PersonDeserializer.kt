/*
 * Turns a LinkedIn profile JSON object into a Person: the id is read directly, first and last name
 * are picked from their localized maps by the preferred locale, and picture URLs come from square
 * public display images, widest first. extractDigitalMediaAsset reduces each image element to the
 * fields the picture filter needs.
 */
package com.pritelor.integration.linkedin.h

import com.pritelor.integration.linkedin.h.h.LinkedInList
import com.pritelor.integration.linkedin.h.h.Person
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class PersonDeserializer : JsonDeserializer<Person> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Person {
        val person = json.asJsonObject

        // pictureUrl takes the first entry, so the widest square image; both picture values stay
        // null when the profile has no usable picture data.
        val pictures = extractPictureUrls(person.getAsJsonObject("profilePicture"))
        val list = LinkedInList(pictures)
        return Person(
                id = person.get("id").asString,
                firstName = extractLocalizedName(person, "firstName"),
                lastName = extractLocalizedName(person, "lastName"),
                pictureUrl = pictures?.firstOrNull(),
                pictureUrls = list
        )
    }

    /**
     * Returns null when the named object is absent; otherwise prefers the preferredLocale key and
     * falls back to the first key of localized as it appears in the JSON.
     */
    private fun extractLocalizedName(person: JsonObject, name: String): String? {
        return person.getAsJsonObject(name)?.run {
            val labels = getAsJsonObject("localized")
            val preferredLocale = getAsJsonObject("preferredLocale")
            val labelIdentifiers = labels.keySet()
            val defaultName = labelIdentifiers.firstOrNull()?.let { labels.get(it).asString }

            if (preferredLocale != null) {
                val country = preferredLocale.get("country")?.asString
                val language = preferredLocale.get("language").asString
                // Example: language en and country US give en_US; with localized {de_DE:
                // "Name-de", en_GB: "Name-en"} there is no en_US key, en_GB is the only key
                // starting with en and none contains en_US, so "Name-en" is returned.
                val languageCode = if (country != null) {
                    "${language}_$country"
                } else {
                    language
                }
                // fall back to keys of the same language, preferring ones that contain the full locale
                labels.get(languageCode)?.asString ?: run {
                    // Otherwise the name under a key starting with the language, keys containing
                    // the full code first; failing that, the name under the first key of localized.
                    val languageLabels = labelIdentifiers.filter { it.startsWith(language) }
                    val localeLabels = languageLabels.filter { it.contains(languageCode) }
                    (if (localeLabels.isNotEmpty()) localeLabels.firstOrNull() else languageLabels.firstOrNull())
                            ?.let { labels.get(it).asString }
                } ?: defaultName
            } else {
                defaultName
            }
        }
    }

    private data class DigitalMediaAsset(
        val identifier: String,
        val authorization: String,

        val mediaType: String,
        val width: Int,
        val height: Int
    )

    /**
     * Returns null when data or the first identifier is missing; authorizationMethod and the
     * StillImage mediaType and displaySize are expected to be present.
     */
    private fun extractDigitalMediaAsset(element: JsonObject): DigitalMediaAsset? {
        val data = element.getAsJsonObject("data") ?: return null
        val identifier = element.getAsJsonArray("identifiers")?.first()?.asJsonObject?.get("identifier") ?: return null
        val id = identifier.asString ?: return null

        val authMethod = element.get("authorizationMethod").asString
        val stillImage = data.getAsJsonObject("com.linkedin.digitalmedia.mediaartifact.StillImage")
        val mediaType = stillImage.get("mediaType").asString
        val displaySize = stillImage.getAsJsonObject("displaySize")
        val width = displaySize.get("width").asInt
        val height = displaySize.get("height").asInt

        return DigitalMediaAsset(id, authMethod, mediaType, width, height)
    }

    /**
     * Null when profilePicture, displayImage~ or its elements are absent. Example: PUBLIC assets
     * of 100x100, 800x800 and 400x300 give [identifier of 800x800, identifier of 100x100],
     * dropping the non-square one.
     */
    private fun extractPictureUrls(jsonElement: JsonObject?): List<String>? {
        return jsonElement?.run {
            val displayImage = getAsJsonObject("displayImage~")
            displayImage?.run {
                getAsJsonArray("elements")?.run {
                    map { it.asJsonObject }.mapNotNull {
                        extractDigitalMediaAsset(it)
                    }.filter {
                        it.authorization == "PUBLIC"
                    }.filter {
                        it.width == it.height
                    }.sortedByDescending { it.width }
                    .map { it.identifier }
                }
            }
        }
    }
}
