/*
 * Decides whether a link section that collects feedback on an event is attached, and supplies its
 * list adapter. getState detaches the section for an Event2 whose time window is closed, as judged
 * by isOpenForEntry. isOpenForEntry checks a debug override, an optional wait until the event
 * starts, a start offset taken from the section's style options or from app config, and a hide
 * buffer after the event ends. createDataAdapter builds a VenueListAdapter that also gets the
 * answer view registry given at construction.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;
import app.info.DebugSettings;

import com.selbero.azimov.adapters.DetailRowAdapter;
import com.selbero.azimov.adapters.VenueListAdapter;
import com.selbero.azimov.analytics.AnswerViewRegistry;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.util.DateUtils2;

import org.json.JSONObject;

import java.util.Date;

public class AvailabilitySection extends LinkSection {

    /**
     * Answer view registry
     */
    private AnswerViewRegistry answerViewRegistry;

    /**
     * Create row section
     */
    public AvailabilitySection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow, AnswerViewRegistry answerViewRegistry) {

        super(typeCursor, activity, dataRow);
        // Kept only so it can be passed to the adapter built in createDataAdapter.
        this.answerViewRegistry = answerViewRegistry;
    }

    /**
     * With no style options, only the config offset can apply.
     */
    public static boolean isOpenForEntry(Event2 o) {
        return isOpenForEntry(o, null);
    }

    @Override
    protected DetailRowAdapter createDataAdapter() {
        final FragmentActivity activity = getFragmentHost();
        // With no host activity, no adapter is built and null is returned.
        if (activity == null) {
            return null;
        }

        return new VenueListAdapter(activity, null, title, itemType, false,
                "", value, styleOptions, dataSource, answerViewRegistry);
    }

    @Override
    public ListSection.SectionState getState() {
        
        /*
        * For events we check for the time start etc. that will prevent showing feedback
         */
        if (dataSource instanceof Event2 && !isOpenForEntry((Event2) dataSource, styleOptions)) {
            // A closed window detaches the section instead of only hiding it.
            return ListSection.SectionState.NOT_ATTACHED;
        }

        // Data sources that are not an Event2 are never detached here; they always fall through to
        // the base state.
        return super.getState();
    }

    public static boolean isOpenForEntry(Event2 dataSource, JSONObject styleOptions) {
         /**
         * Leave this manually enabled
         */
        if (DebugSettings.getInstance().isHiddenFeedbackShown()) {
            // The debug setting skips every time check, so the section is open whatever the start
            // and stop times are.
            return true;
        }

         /*
        Check for the start and end time of the given event
         */
        final Date startTime = dataSource.getStartTime();
        // An event with no start time counts as open, because every time rule below depends on the
        // start.
        if (startTime != null) {
            final long start = startTime.getTime();
            final long now = DateUtils2.now().getTime();

            /**
             * Do not show feedback until the event has actually started
             */
            if (ConfigValues.detailFeedbackShowAtTimeStart()
                    && now < start) {
                return false;
            }

            // Long.MAX_VALUE means no offset: it is the default when the style options lack
            // time_start_offset, and the config fallback below is used only while the value is
            // still this marker.
            long customOffset = Long.MAX_VALUE;
            if (styleOptions != null) {
                // This value is added to the start time as it is, so it is read as milliseconds,
                // unlike the config value, which is converted from seconds.
                customOffset = styleOptions.optLong("time_start_offset", Long.MAX_VALUE);
            }

            if (customOffset == Long.MAX_VALUE) {
                long timeStartOffsetSeconds = ConfigValues.feedbackTimeStartOffset();
                if (timeStartOffsetSeconds != Long.MAX_VALUE) {
                    // For example, a config value of 600 seconds becomes 600000 ms.
                    customOffset = timeStartOffsetSeconds * 1000;
                }
            }

            /**
             * Hidden until the start offset has passed
             */
            if (customOffset != Long.MAX_VALUE && now < start + customOffset) {
                // Example: with a start of 1000000 ms and an offset of 600000 ms, the section
                // stays closed while now is below 1600000.
                return false;
            }

            /**
             * Stops showing feedback once the buffer after the end has passed
             */
            final long offset = ConfigValues.feedbackHidePastEventBufferSeconds() * 1000;
            final Date stopTime = dataSource.getStopTime();

            // A buffer of zero turns off the end check, so the section then stays open for good
            // once the start rules pass.
            if (offset != 0L) {
                // With no stop time, the buffer is counted from the start.
                long stop = start;

                //if there is an end time use it
                if (stopTime != null) {
                    stop = stopTime.getTime();
                }

                // Example: a stop of 2000000 ms and a 3600 s buffer (3600000 ms) close the section
                // once now passes 5600000.
                if (now > (stop + offset)) {
                    return false;
                }
            }

        }

        // Reached when no rule closed the window, including every event that has no start time.
        return true;
    }
}
