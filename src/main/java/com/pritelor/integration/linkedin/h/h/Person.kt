/*
 * Maps a member profile response through Gson annotations. Only id is declared non-null, and any
 * other field absent from the JSON stays null. pictureUrls, positions and skills are LinkedInList
 * wrappers, so callers can iterate their values without null checks once the wrapper itself is
 * present. The nested types map small objects whose useful content is mostly a single "name"
 * string.
 */
package com.pritelor.integration.linkedin.h.h

import com.google.gson.annotations.SerializedName

data class Person(
        @SerializedName("id")
        val id: String,

        @SerializedName("emailAddress")
        val emailAddress: String? = null,

        @SerializedName("firstName")
        val firstName: String? = null,

        @SerializedName("lastName")
        val lastName: String? = null,

        @SerializedName("location")
        val location: Location? = null,

        @SerializedName("pictureUrl")
        val pictureUrl: String? = null,

        @SerializedName("pictureUrls")
        val pictureUrls: LinkedInList<String>? = null,

        @SerializedName("positions")
        val positions: LinkedInList<Position>? = null,

        @SerializedName("publicProfileUrl")
        val publicProfileUrl: String? = null,

        @SerializedName("skills")
        val skills: LinkedInList<Skill>? = null,

        @SerializedName("summary")
        val summary: String? = null
) {

    /**
     * Location keeps only the name of the member's location.
     */
    data class Location(@SerializedName("name")
                        var name: String? = null)
    /**
     * A position pairs a job title with a company object that carries only a name.
     */
    data class Position(@SerializedName("company")
                        var company: Company? = null,

                        @SerializedName("title")
                        var title: String? = null) {

        data class Company(@SerializedName("name")
                           var name: String? = null)

    }

    /**
     * When the JSON has no id, the skill id keeps its default of 0. The label sits one level
     * deeper, under skill.name.
     */
    data class Skill(@SerializedName("id")
                     var id: Int = 0,
                     @SerializedName("skill")
                     var skill: SkillLabel? = null) {

        data class SkillLabel(@SerializedName("name")
                              var name: String? = null)

    }

}
