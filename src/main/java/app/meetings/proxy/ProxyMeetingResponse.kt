/*
 * Gson model of the proxy meetings reply: top-level request id, message, error code and a data
 * object holding the meetings array, each meeting with an optional location, organizer and
 * participants. Every field is nullable and starts as null, so keys missing from the JSON stay
 * null.
 */
package app.meetings.proxy

import com.google.gson.annotations.SerializedName

class ProxyMeetingResponse {

    @SerializedName("request_id")
    val requestId: String? = null

    @SerializedName("msg")
    val message: String? = null

    @SerializedName("data")
    val data: ResponseData? = null

    /**
     * Both parsers treat any non-null value here as a server error, whatever the number.
     */
    @SerializedName("error_code")
    val errorCode: Int? = null

    class ResponseData {
        @SerializedName("meetings")
        val meetings: Array<MeetingItem>? = null

        class MeetingItem {
            @SerializedName("id")
            val id: String? = null

            @SerializedName("name")
            val name: String? = null

            /**
             * Start and end times arrive as strings and are parsed as ISO 8601 by the parsers.
             */
            @SerializedName("start_time")
            val startTime: String? = null

            @SerializedName("end_time")
            val endTime: String? = null

            /**
             * Raw status text; parsers lowercase it to look it up in the configured status
             * mapping.
             */
            @SerializedName("status")
            val status: String? = null

            @SerializedName("location")
            val location: MeetingLocation? = null

            @SerializedName("type")
            val type: String? = null

            @SerializedName("description")
            val description: String? = null

            @SerializedName("picture")
            val picture: String? = null

            @SerializedName("organizer")
            val organizer: MeetingPerson? = null

            @SerializedName("participants")
            val participants: Array<MeetingPerson>? = null

            class MeetingLocation {
                @SerializedName("id")
                val id: String? = null

                @SerializedName("name")
                val name: String? = null
            }

            /**
             * Shared shape for the organizer and each participant; the parsers build description
             * lines from name, title and company.
             */
            class MeetingPerson {
                @SerializedName("id")
                val id: String? = null

                @SerializedName("name")
                val name: String? = null

                @SerializedName("title")
                val title: String? = null

                @SerializedName("company")
                val company: String? = null

                @SerializedName("description")
                val description: String? = null

                @SerializedName("email")
                val email: String? = null

                @SerializedName("website")
                val website: String? = null

                @SerializedName("picture")
                val picture: String? = null
            }
        }
    }
}
