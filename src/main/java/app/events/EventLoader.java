/*
 * Reads event rows from the PidCache database and turns each row into an Event, delivered as a
 * Flowable. Both query methods defer the database call until subscription, so each subscriber gets
 * a fresh cursor and sees current data. emitEvents looks up every column index once, then walks
 * the rows, fills a Builder per row, parses the zone and both date-times, and emits only rows that
 * have an id, both times and a zone. It always closes the cursor and completes the stream, even
 * when a column is missing.
 */
package app.events;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateFormatUtils;
import com.selbero.azimov.util.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * The internal class responsible for loading data from the database.
 */
/* package */ class EventLoader {

    private final Context context;
    private final PidCache database;

    EventLoader(Context context, PidCache database) {
        this.context = context;
        this.database = database;
    }

    /* package */ Flowable<Event> queryAllEvents() {
        // Without defer the cursor would open when this method is called rather than when someone
        // subscribes; BUFFER queues every emitted event if the subscriber is slower than the
        // cursor.
        return Flowable.defer(() -> {
            return Flowable.create(emitter -> {
                emitEvents(emitter, database.getEventsByStart(context));
            }, BackpressureStrategy.BUFFER);
        });
    }

    /* package */ Flowable<Event> queryActiveEvents() {
        return Flowable.defer(() -> {
            return Flowable.create(emitter -> {
                // Same emission path as queryAllEvents; only the cursor source differs.
                emitEvents(emitter, database.getRecentlyAccessed());
            }, BackpressureStrategy.BUFFER);
        });
    }

    /**
     * Takes ownership of the cursor: it is closed in the finally block whatever happens, and
     * onComplete follows.
     */
    private void emitEvents(FlowableEmitter<Event> emitter, Cursor cursor) {
        try {
            // A null or empty cursor emits nothing but still completes, so subscribers see an
            // empty stream rather than an error.
            if (cursor != null && cursor.getCount() > 0) {
                // Cache the columns
                int pid = cursor.getColumnIndexOrThrow("pid");
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
                // outer catch turns that into an empty, completed stream instead of an error.
                int title = cursor.getColumnIndexOrThrow("title");
                int start_date_tz = cursor.getColumnIndexOrThrow("start_date_tz");
                int end_date_tz = cursor.getColumnIndexOrThrow("end_date_tz");
                int tz = cursor.getColumnIndexOrThrow("tz");
                int city = cursor.getColumnIndexOrThrow("city");
                int country = cursor.getColumnIndexOrThrow("country");
                int gps_lat = cursor.getColumnIndexOrThrow("gps_lat");
                int gps_lng = cursor.getColumnIndexOrThrow("gps_lng");
                int picture_url = cursor.getColumnIndexOrThrow("picture_url");
                int picture_thumb = cursor.getColumnIndexOrThrow("picture_thumb");
                int background_image_url = cursor.getColumnIndexOrThrow("background_image_url");
                int description = cursor.getColumnIndexOrThrow("description");
                int website = cursor.getColumnIndexOrThrow("website");
                int venue = cursor.getColumnIndexOrThrow("venue");
                int active = cursor.getColumnIndexOrThrow("active");
                int original_id = cursor.getColumnIndexOrThrow("original_id");
                int registrationLink = cursor.getColumnIndexOrThrow("registration_link");
                int passwordResetPageUrl = cursor.getColumnIndexOrThrow("password_reset_page_url");
                int authUrl = cursor.getColumnIndexOrThrow("auth_url");
                int authToken = cursor.getColumnIndexOrThrow("auth_token");
                int originalCode = cursor.getColumnIndexOrThrow("original_code");
                int loginRequired = cursor.getColumnIndexOrThrow("login_required");
                int extra = cursor.getColumnIndexOrThrow("extra");
                int magicLinkEnabled = cursor.getColumnIndexOrThrow("magic_link_enabled");
                int accessTimestamp = cursor.getColumnIndexOrThrow("access_timestamp");
                int featured = cursor.getColumnIndexOrThrow("featured");

                // Checking cancellation before each row stops reading as soon as the subscriber
                // cancels; the cursor is still closed in finally.
                while (!emitter.isCancelled() && cursor.moveToNext()) {
                    Event.Builder fb = new Event.Builder();
                    fb.id = cursor.getString(pid);
                    fb.title = cursor.getString(title);
                    fb.city = cursor.getString(city);
                    fb.country = cursor.getString(country);
                    fb.latitude = cursor.getDouble(gps_lat);
                    fb.longitude = cursor.getDouble(gps_lng);
                    fb.pictureUrl = cursor.getString(picture_url);
                    fb.pictureThumb = cursor.getString(picture_thumb);
                    fb.backgroundImageUrl = cursor.getString(background_image_url);
                    fb.description = cursor.getString(description);
                    fb.website = cursor.getString(website);
                    fb.venue = cursor.getString(venue);
                    // Integer flags count as true only when greater than zero, so 0 and negative
                    // values both mean false.
                    fb.active = cursor.getInt(active) > 0;
                    fb.originalId = cursor.getString(original_id);
                    fb.registrationLink = cursor.getString(registrationLink);
                    fb.passwordResetPageUrl = cursor.getString(passwordResetPageUrl);
                    fb.authUrl = cursor.getString(authUrl);
                    fb.authToken = cursor.getString(authToken);
                    fb.originalCode = cursor.getString(originalCode);
                    fb.loginRequired = cursor.getInt(loginRequired) > 0;
                    fb.extra = cursor.getString(extra);
                    fb.magicLinkEnabled = cursor.getInt(magicLinkEnabled) > 0;
                    fb.accessTimestamp = DateFormatUtils.parseDate(cursor.getString(accessTimestamp));
                    fb.featured = cursor.getInt(featured) > 0;

                    // Attempt to parse the timezone
                    try {
                        // An empty zone string leaves timeZone null and an unknown zone id throws
                        // DateTimeException, which is logged; either way the row is dropped by the
                        // check below.
                        String timeZone = cursor.getString(tz);
                        if (AppUtils.isNotEmpty(timeZone)) {
                            fb.timeZone = ZoneId.of(timeZone);
                        }
                    } catch (DateTimeException exception) {
                        LogUtils.logVerbose("EventStore", "Event " + fb.id + " has an invalid time zone: " + exception.getMessage());
                    }

                    // Start time
                    try {
                        // The start column goes into the builder's endDateTime on purpose, because
                        // the Event constructor swaps the two. NullPointerException is caught
                        // because a null column gives ZonedDateTime.parse null text.
                        fb.endDateTime = ZonedDateTime.parse(cursor.getString(start_date_tz), DateTimeFormatter.ISO_ZONED_DATE_TIME);
                    } catch (DateTimeParseException | NullPointerException exception) {
                        LogUtils.logVerbose("EventStore", "Event " + fb.id + " has an invalid start date: " + exception.getMessage());
                    }

                    try {
                        // The end column goes into startDateTime, mirroring the swap above; it
                        // uses the same ISO format that EventMapper writes.
                        fb.startDateTime = ZonedDateTime.parse(cursor.getString(end_date_tz), DateTimeFormatter.ISO_ZONED_DATE_TIME);
                    } catch (DateTimeParseException | NullPointerException exception) {
                        LogUtils.logVerbose("EventStore", "Event " + fb.id + " has an invalid end date: " + exception.getMessage());
                    }

                    // This mirrors the constructor's null checks, so the constructor never throws
                    // here. Its IllegalArgumentException would otherwise reach the outer catch and
                    // end the whole stream. isNotEmpty also drops rows with an empty id, which the
                    // constructor would accept.
                    if (AppUtils.isNotEmpty(fb.id) && fb.endDateTime != null && fb.startDateTime != null && fb.timeZone != null) {
                        emitter.onNext(new Event(fb));
                    }
                }
            }
        } catch (IllegalArgumentException exception) {
            // Events already emitted stay delivered; the stream just ends early without an error.
            LogUtils.logVerbose("EventStore", exception.toString());
        } finally {
            CursorUtils.close(cursor);
            // Runs after the cursor is closed, so the stream completes even on the missing-column
            // path and the empty-cursor path.
            emitter.onComplete();
        }
    }
}
