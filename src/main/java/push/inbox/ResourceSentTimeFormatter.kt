/*
 * Turns a message's age into a coarse relative label by picking the first bucket that fits: under
 * a minute, minutes, hours, days, weeks, or a fixed label past 52 weeks. Each bucket yields both a
 * display string and an audible string from resources, with plural forms chosen by the count.
 */
package push.inbox

import android.content.res.Resources
import com.selbero.azimov.R
import java.util.Date
import java.util.concurrent.TimeUnit

open class ResourceSentTimeFormatter(private val resources: Resources) : SentTimeFormatter {

    /**
     * These fixed strings are read once at construction from the resources given then.
     */
    protected open val displayLtMinute: String = resources.getString(R.string.push_inbox_time_display_lt_minute)
    protected open val audibleLtMinute: String = resources.getString(R.string.push_inbox_time_audible_lt_minute)

    protected open val displayGtYear: String = resources.getString(R.string.push_inbox_time_display_gt_year)
    protected open val audibleGtYear: String = resources.getString(R.string.push_inbox_time_audible_gt_year)

    override fun format(date: Date, now: Long): FormattedTimeSent {
        // A date in the future gives a negative diff, which falls into the under-a-minute case.
        val diff = now - date.time

        // Each unit truncates: 59,999 ms gives 0 minutes, and 90 minutes reaches the hours step
        // with hours = 1.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
        if (minutes < 1) {
            return FormattedTimeSent(displayLtMinute, audibleLtMinute)
        }
        if (minutes < 60) {
            return FormattedTimeSent(
                    formatQuantity(R.plurals.push_inbox_time_display_minutes, minutes),
                    formatQuantity(R.plurals.push_inbox_time_audible_minutes, minutes))
        }

        val hours = TimeUnit.MILLISECONDS.toHours(diff).toInt()
        if (hours < 24) {
            return FormattedTimeSent(
                    formatQuantity(R.plurals.push_inbox_time_display_hours, hours),
                    formatQuantity(R.plurals.push_inbox_time_audible_hours, hours))
        }

        val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()
        if (days < 7) {
            return FormattedTimeSent(
                    formatQuantity(R.plurals.push_inbox_time_display_days, days),
                    formatQuantity(R.plurals.push_inbox_time_audible_days, days))
        }

        // Weeks come from whole days: 10 days gives 1 week, while 364 days gives 52, which falls
        // through to the fixed label.
        val weeks = days / 7
        if (weeks < 52) {
            return FormattedTimeSent(
                    formatQuantity(R.plurals.push_inbox_time_display_weeks, weeks),
                    formatQuantity(R.plurals.push_inbox_time_audible_weeks, weeks))
        }

        return FormattedTimeSent(displayGtYear, audibleGtYear)
    }

    protected open fun formatQuantity(resourceId: Int, quantity: Int): String {
        // The quantity both selects the plural form and fills the format argument.
        return resources.getQuantityString(resourceId, quantity, quantity)
    }
}
