/*
 * Runs the usual meeting sync, but with a parser that also adds personal time entries.
 */
package app.meetings.personaltime

import app.meetings.proxy.MeetingSyncSource
import com.selbero.azimov.preferences.ItemParser

open class PersonalTimeSource : MeetingSyncSource() {

    override fun getParser(): ItemParser {
        return ProxyMeetingsPTParser()
    }

}
