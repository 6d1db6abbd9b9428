/*
 * Holds one event's data as an immutable value. The data comes from a mutable Builder that another
 * class fills field by field and passes to the package-private constructor. The constructor
 * rejects a builder that lacks an id, either date-time or the zone, and copies every other field
 * unchecked, so those may be null or zero. Getters return the stored values, and the two
 * deprecated getters turn the zoned times into java.util.Date instants.
 */
package app.events;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.Date;

public class Event {

    private final String id;
    private final String title;
    /**
     * Start and end are crossed on the way in: the builder's endDateTime becomes startDateTime and
     * the builder's startDateTime becomes endDateTime.
     */
    private final ZonedDateTime endDateTime, startDateTime;
    private final ZoneId timeZone;
    private final String city, country;
    private final double latitude, longitude;

    private final String pictureUrl,pictureThumb;
    private final String description;
    private final String website;
    private final String venue;
    private final boolean active;
    private final String originalId;
    private final String originalCode;
    private final String registrationLink;
    private final String backgroundImageUrl;
    private final String passwordResetPageUrl;
    private final String authUrl;
    private final String authToken;
    private final boolean loginRequired;
    private final String extra;
    private final boolean magicLinkEnabled;
    /**
     * The getter returns this mutable Date reference itself, so a caller that changes it changes
     * this event's value.
     */
    private final Date accessTimestamp;
    private final boolean featured;

    /**
     * Only the four references tested below must be set; an empty-string id passes here, so
     * callers that need a non-empty id must check it themselves.
     */
    Event(Builder fields) {
        if (fields.id == null || fields.endDateTime == null || fields.startDateTime == null || fields.timeZone == null) {
            throw new IllegalArgumentException("Fields object contains null parameters that should be non-null");
        }

        this.id = fields.id;
        this.title = fields.title;
        // EventLoader stores the start_date_tz column in the builder's endDateTime, so this swap
        // makes getStartDateTime return the stored start and getEndDateTime the stored end.
        this.startDateTime = fields.endDateTime;
        this.endDateTime = fields.startDateTime;
        this.timeZone = fields.timeZone;
        this.city = fields.city;
        this.country = fields.country;
        this.latitude = fields.latitude;
        this.longitude = fields.longitude;
        this.pictureUrl = fields.pictureUrl;
        this.pictureThumb = fields.pictureThumb;
        this.description = fields.description;
        this.website = fields.website;
        this.venue = fields.venue;
        this.active = fields.active;
        this.originalId = fields.originalId;
        this.originalCode = fields.originalCode;
        this.registrationLink = fields.registrationLink;
        this.backgroundImageUrl = fields.backgroundImageUrl;
        this.passwordResetPageUrl = fields.passwordResetPageUrl;
        this.authUrl = fields.authUrl;
        this.authToken = fields.authToken;
        this.loginRequired = fields.loginRequired;
        this.extra = fields.extra;
        this.magicLinkEnabled = fields.magicLinkEnabled;
        this.accessTimestamp = fields.accessTimestamp;
        this.featured = fields.featured;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isMagicLinkEnabled() {
        return magicLinkEnabled;
    }

    public Date getAccessTimestamp() {
        return accessTimestamp;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    @Deprecated
    public Date getEndDate() {
        // Converts through the instant, so the zone is dropped: two ZonedDateTimes for the same
        // instant in different zones give equal Dates.
        return new Date(endDateTime.toInstant().toEpochMilli());
    }

    public ZonedDateTime getEndDateTime() {
        return endDateTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPasswordResetPageUrl() {
        return passwordResetPageUrl;
    }

    public String getRegistrationLink() {
        return registrationLink;
    }

    @Deprecated
    public Date getStartDate() {
        // Same conversion as getEndDate, through the instant, with the zone dropped.
        return new Date(startDateTime.toInstant().toEpochMilli());
    }

    public ZonedDateTime getStartDateTime() {
        return startDateTime;
    }

    public String getPictureThumb() {
        return pictureThumb;
    }

    public ZoneId getTimeZone() {
        return timeZone;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Plain bag of package-visible fields with no checks; booleans start false, doubles 0.0 and
     * references null until set, and the Event constructor does all validation.
     */
    static class Builder {
        String id;
        String title;
        /**
         * EventLoader fills endDateTime from the start column and startDateTime from the end
         * column, and the Event constructor swaps them back.
         */
        ZonedDateTime endDateTime, startDateTime;
        ZoneId timeZone;
        String city, country;
        double latitude, longitude;

        String pictureUrl,pictureThumb;
        String description;
        String website;
        String venue;
        boolean active;
        String originalId;
        String originalCode;
        String registrationLink;
        String backgroundImageUrl;
        String passwordResetPageUrl;
        String authUrl;
        String authToken;
        boolean loginRequired;
        String extra;
        boolean magicLinkEnabled;
        Date accessTimestamp;
        boolean featured;
    }
}
