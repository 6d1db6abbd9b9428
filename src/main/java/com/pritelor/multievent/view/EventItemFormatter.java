/*
 * Turns sorted event data into list rows. A section key becomes a header row showing its label. An
 * event becomes an EventViewModel whose subtitle joins the city and a date range as the config
 * allows, with a thumbnail URI and a picture URI that prefers the background image over the photo.
 * formatRange chooses date patterns by whether start and end share a year, month and day, so
 * repeated parts are left out and the zone is shown once, at the end.
 */
package com.pritelor.multievent.view;

import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventComponents;
import app.theme.MultiEventConfig;
import app.events.Event;
import app.eventsort.SectionKey;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class EventItemFormatter implements RowFactory {
    private final DateTimeFormatter monthDayFormat = DateTimeFormatter.ofPattern("MMM d");
    private final DateTimeFormatter monthDayYearFormat = DateTimeFormatter.ofPattern("MMM d, yyyy");
    private final DateTimeFormatter monthDayYearZoneFormat = DateTimeFormatter.ofPattern("MMM d, yyyy zz");
    private final DateTimeFormatter dayYearZoneFormat = DateTimeFormatter.ofPattern("d, yyyy zzz");
    private MultiEventComponents model;

    public EventItemFormatter(MultiEventComponents model) {
        this.model = model;
    }

    @Override
    public Row createRow(SectionKey sectionKey) {
        return new EventHeaderViewModel(sectionKey.getLabel());
    }

    @Override
    public Row createRow(Event event) {
        String id = event.getId();

        // A fresh config is requested for each event row.
        MultiEventConfig config = model.createConfig();

        StringBuilder sb = new StringBuilder();
        if (AppUtils.isNotEmpty(event.getCity()) && config.isCityShown()) {
            sb.append(event.getCity());
        } else {
            // Appending an empty string keeps the builder empty, so no separator is added when the
            // city is hidden or missing.
            sb.append("");
        }
        if (config.areDatesShown()) {
            // The separator appears only after a city, giving "city | range", or the range alone.
            if (AppUtils.isNotEmpty(sb.toString())) {
                sb.append(" | ");
            }
            sb.append(
                    formatRange(
                            event.getStartDateTime(), event.getEndDateTime(), event.getTimeZone()));
        }
        String subtitle = sb.toString();

        String picturePath = event.getPictureThumb();
        // A null path gives a null URI; any other string, even an empty one, is parsed.
        Uri pictureUri = picturePath == null ? null : Uri.parse(picturePath);

        String bgimagePath = event.getBackgroundImageUrl();
        String photoPath = event.getPictureUrl();

        Uri pictureDrawableUri = null;
        // The background image wins; the photo is used only when the background is empty and the
        // photo is not; otherwise the URI stays null.
        if (TextUtils.isEmpty(bgimagePath)) {
            if (AppUtils.isNotEmpty(photoPath)) {
                pictureDrawableUri = Uri.parse(photoPath);
            }
        } else {
            pictureDrawableUri = Uri.parse(bgimagePath);
        }

        return new EventViewModel(
                id,
                event.getTitle(),
                subtitle,
                event.getStartDateTime(),
                event.getEndDateTime(),
                event.getTimeZone(),
                pictureUri,
                pictureDrawableUri,
                event.isActive(),
                event.isLoginRequired());
    }

    /**
     * Year, month and day are read from each ZonedDateTime in its own zone, but the text is
     * formatted in zone. Same day: one full date. Same month: "MMM d - d, yyyy zone". Same year:
     * "MMM d - MMM d, yyyy zone". Otherwise both dates carry their year.
     */
    private String formatRange(ZonedDateTime start, ZonedDateTime end, ZoneId zone) {
        int startYear = start.getYear();
        int startMonth = start.getMonthValue();
        int startDay = start.getDayOfMonth();

        int endYear = end.getYear();
        int endMonth = end.getMonthValue();
        int endDay = end.getDayOfMonth();

        StringBuilder sb = new StringBuilder();

        if (startYear == endYear) {
            if (startMonth == endMonth) {
                if (startDay == endDay) {
                    // Same calendar day: only the start is printed, and the end time is not shown.
                    sb.append(monthDayYearZoneFormat.withZone(zone).format(start));
                } else {
                    sb.append(monthDayFormat.withZone(zone).format(start));
                    sb.append(" - ");
                    sb.append(dayYearZoneFormat.withZone(zone).format(end));
                }
            } else {
                sb.append(monthDayFormat.withZone(zone).format(start));
                sb.append(" - ");
                sb.append(monthDayYearZoneFormat.withZone(zone).format(end));
            }
        } else {
            sb.append(monthDayYearFormat.withZone(zone).format(start));
            sb.append(" - ");
            sb.append(monthDayYearZoneFormat.withZone(zone).format(end));
        }

        return sb.toString();
    }
}
