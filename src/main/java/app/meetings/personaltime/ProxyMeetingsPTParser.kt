/*
 * Parses the proxy meeting reply and appends personal time entries fetched from the WelroTia API,
 * returning both as one list. parseObject builds two cold observables: one emits meetings parsed
 * from the JSON, and the other maps each fetched PersonalTimeDto to a Meeting. It concatenates
 * them and blocks until both finish. An error in either stream, including a server error code,
 * discards the whole result and returns null.
 */
package app.meetings.personaltime

import android.util.Log
import app.info.ProductBase
import app.config.proxy.ProxyConfig
import app.meetings.proxy.ProxyMeetingParser
import app.meetings.proxy.ProxyMeetingResponse
import app.welrotia.WelroTiaProvider
import app.welrotia.dto.PersonalTimeDto
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.util.DateUtils2
import io.reactivex.Observable
import org.json.JSONObject

open class ProxyMeetingsPTParser(
    config: ProxyConfig = ProxyConfig()
) : ProxyMeetingParser(config) {
    private val tag2 = ProxyMeetingsPTParser::class.java.simpleName

    /**
     * Looked up once, when the parser is constructed, and reused for every parse.
     */
    private val welroTiaComponent =
        ProductBase.getInstance().getComponent(WelroTiaProvider::class.java)

    override fun parseObject(aResponse: JSONObject?): List<Meeting>? {

        // Neither stream is subscribed yet; concat subscribes to the personal time stream only
        // after the proxy stream completes, so after a proxy error it is never subscribed.
        val proxyObservable = parseObjectObservable(aResponse)
        val personalTimeObservable = welroTiaObservable()

        return try {
            // toList keeps proxy meetings first and personal time meetings after them, and
            // blockingGet holds the calling thread until both finish or one fails.
            Observable.concat(
                proxyObservable,
                personalTimeObservable
            ).toList().blockingGet()
        } catch (e: Throwable) {
            Log.d(tag2, "$e")
            // A failure in either stream drops the meetings already parsed too; callers get null,
            // not a partial list.
            null
        }
    }

    protected open fun parseObjectObservable(aResponse: JSONObject?): Observable<Meeting> {
        // The body runs on each subscription and emits synchronously, one meeting per item, then
        // completes or errors exactly once.
        return Observable.create<Meeting> { source ->
            val gson = Gson()
            // Invalid JSON is logged and treated as a null response; a null aResponse becomes the
            // string null, which Gson also reads as null, so both complete with no meetings.
            val response = try {
                gson.fromJson<ProxyMeetingResponse>(aResponse.toString(), ProxyMeetingResponse::class.java)
            } catch (ex: JsonSyntaxException) {
                Log.d(tag2, "parseObject: $ex")
                null
            }
            // Any error_code value, even 0, routes to onError; with no code and no data the stream
            // simply completes empty.
            if (response?.errorCode == null) {
                response?.data?.meetings?.forEach { value ->
                    val meeting = Meeting(value.id).apply {
                        setName(value.name)
                        setStartDate(DateUtils2.parseIso8601(value.startTime))
                        setEndDate(DateUtils2.parseIso8601(value.endTime))
                        setTopRightImage(value.picture)
                        setLocation(value.location!!.name)

                        // status
                        val description = StringBuilder(if (!value.description.isNullOrBlank()) value.description else "")
                        if (description.isNotEmpty()) {
                            description.appendLine().appendLine()
                        }
                        // The lowercased status is the mapping key and the raw status the
                        // fallback; with no mapping configured the status block is left out.
                        val mappedStatus = mConfig.meetingStatusMapping?.optString(value.status!!.lowercase(), value.status) ?: ""
                        if (mappedStatus.isNotBlank()) {
                            description.append(mConfig.meetingStatusTitle).appendLine().append(mappedStatus)
                        }

                        // organizer
                        value.organizer?.let {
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
                            value.participants.forEachIndexed { _, meetingPerson ->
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
                    source.onNext(meeting)
                }
                source.onComplete()
            } else {
                // This error ends the concat, so parseObject logs it and returns null.
                source.onError(Exception("parseObject: Error returned from server. Error code: ${response.errorCode} Message: ${response.message}"))
            }
        }
    }

    private fun welroTiaObservable(): Observable<Meeting> {
        // Each personal time item goes through toMeeting; its times are passed on as given,
        // without the ISO 8601 parsing used for proxy meetings.
        return welroTiaComponent.welroTiaApi.fetchWelroTia().map {
            it.toMeeting()
        }
    }

    /**
     * Subclasses may override this conversion. A non-blank description gets two trailing line
     * breaks; a blank or null one becomes an empty description.
     */
    protected open fun PersonalTimeDto.toMeeting(): Meeting {
        return Meeting(id).apply {
            setName(this@toMeeting.name)
            setStartDate(this@toMeeting.startTime)
            setEndDate(this@toMeeting.endTime)
            setLocation(this@toMeeting.location)

            // flag as personal time
            buildDiscoverSql("meeting_type", "personal_time")

            // description
            val description = StringBuilder(if (!this@toMeeting.description.isNullOrBlank()) this@toMeeting.description else "")
            if (description.isNotEmpty()) {
                description.appendLine().appendLine()
            }
            setDescription(description.toString())
        }
    }

}
