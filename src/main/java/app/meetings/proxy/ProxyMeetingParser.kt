/*
 * Turns the proxy meeting JSON into Meeting objects, folding description, mapped status, organizer
 * and participants into one text description with section titles from ProxyConfig. Nothing throws
 * from parsing: invalid JSON, null input and a server error code all end in an empty list, the
 * last one logged. Array replies are not supported.
 */
package app.meetings.proxy

import android.util.Log
import app.config.proxy.ProxyConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.preferences.ItemParser
import com.selbero.azimov.util.DateUtils2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Public so subclasses reuse the same status mapping and section titles.
 */
open class ProxyMeetingParser(
    val mConfig: ProxyConfig = ProxyConfig()
) : ItemParser {
    private val tag = ProxyMeetingParser::class.java.simpleName

    override fun parseObject(aResponse: JSONObject?): List<Meeting>? {
        val meetings = mutableListOf<Meeting>()
        val gson = Gson()
        // A null aResponse becomes the string null, which Gson reads as a null response, so it
        // yields an empty list just as invalid JSON does.
        val response = try {
            gson.fromJson<ProxyMeetingResponse>(aResponse.toString(), ProxyMeetingResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            Log.d(tag, "parseObject: $ex")
            null
        }
        // Any error_code, even 0, counts as failure; a reply with neither error nor data returns
        // an empty list.
        if (response?.errorCode == null) {
            response?.data?.meetings?.forEach { value ->
                val meeting = Meeting(value.id).apply {
                    setName(value.name)
                    setStartDate(DateUtils2.parseIso8601(value.startTime))
                    setEndDate(DateUtils2.parseIso8601(value.endTime))
                    setTopRightImage(value.picture)
                    // A meeting without a location, such as an online one, keeps no location.
                    value.location?.let { setLocation(it.name) }

                    // status
                    val description = StringBuilder(if (!value.description.isNullOrBlank()) value.description else "")
                    // Two line breaks separate a non-blank description from the next block; a
                    // blank one adds nothing, so the status title then starts the text.
                    if (description.isNotEmpty()) {
                        description.appendLine().appendLine()
                    }
                    // Status is looked up lowercased in the configured mapping, falling back to
                    // the raw status; a missing status adds no status block.
                    val mappedStatus = value.status?.let { mConfig.meetingStatusMapping?.optString(it.lowercase(), it) } ?: ""
                    // With no meetingStatusMapping configured the expression is empty, so the
                    // status block is left out even when a status exists.
                    if (mappedStatus.isNotBlank()) {
                        description.append(mConfig.meetingStatusTitle).appendLine().append(mappedStatus)
                    }

                    // organizer
                    value.organizer?.let {
                        // The organizer block always starts with two line breaks, so with no
                        // description or status the text begins with blank lines. Name, title and
                        // company give the line name, title - company; a blank title or company
                        // drops its part.
                        description.appendLine().appendLine().append(mConfig.meetingOrganizerTitle).appendLine().append(it.name)
                        if (!it.title.isNullOrBlank()) {
                            description.append(", ").append(it.title)
                        }
                        if (!it.company.isNullOrBlank()) {
                            description.append(" - ").append(it.company)
                        }
                    }

                    // participants
                    if (!value.participants.isNullOrEmpty()) {
                        description.appendLine().appendLine().append(mConfig.meetingParticipantsTitle)
                        // Each participant gets its own line under the section title, in the same
                        // name, title - company form as the organizer.
                        value.participants.forEachIndexed { index, meetingPerson ->
                            description.appendLine().append(meetingPerson.name)
                            if (!meetingPerson.title.isNullOrBlank()) {
                                description.append(", ").append(meetingPerson.title)
                            }
                            if (!meetingPerson.company.isNullOrBlank()) {
                                description.append(" - ").append(meetingPerson.company)
                            }
                        }
                    }

                    setDescription(description.toString())
                }
                meetings.add(meeting)
            }
        } else {
            // Only logged; the caller still receives the empty list, not null.
            Log.d(tag, "parseObject: Error returned from server. Error code: ${response.errorCode}  Message: ${response.message}")
        }

        return meetings
    }

    /**
     * Returns null for any array input.
     */
    override fun parseArray(aResponse: JSONArray?): MutableList<Meeting>? = null
}
