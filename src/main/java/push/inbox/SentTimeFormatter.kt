/*
 * Contract for turning a sent date and current millis into labels.
 */
package push.inbox

import java.util.Date

interface SentTimeFormatter {
    fun format(date: Date, now: Long): FormattedTimeSent
}
