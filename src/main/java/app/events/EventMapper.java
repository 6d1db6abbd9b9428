/*
 * Copies an Event into the com.selbero.azimov.model.Event type, field by field. Times are written
 * twice: as legacy formatted dates through the deprecated Date getters, and as ISO zoned strings.
 * Title, coordinates, access timestamp and the featured flag are not set here.
 */
package app.events;

import com.selbero.azimov.util.DateFormatUtils;

import org.threeten.bp.format.DateTimeFormatter;

public class EventMapper {

    public static com.selbero.azimov.model.Event toEventModel(Event e) {
        com.selbero.azimov.model.Event ev = new com.selbero.azimov.model.Event();
        ev.setPid(e.getId());
        // The model stores the flag as an int, 1 for active and 0 otherwise.
        ev.setActive(e.isActive() ? 1 : 0);
        // getStartDate and getEndDate keep only the instant, so these two values carry no zone.
        ev.setTimeStart(DateFormatUtils.format2(e.getStartDate()));
        ev.setTimeStop(DateFormatUtils.format2(e.getEndDate()));
        // ISO_ZONED_DATE_TIME is the format EventLoader parses, so these strings read back to
        // equal ZonedDateTimes.
        ev.setStartDateTz(e.getStartDateTime().format(DateTimeFormatter.ISO_ZONED_DATE_TIME));
        ev.setEndDateTz(e.getEndDateTime().format(DateTimeFormatter.ISO_ZONED_DATE_TIME));
        // getId gives the string that ZoneId.of in EventLoader accepts, so the zone round-trips.
        ev.setTz(e.getTimeZone().getId());
        ev.setCity(e.getCity());
        ev.setCountry(e.getCountry());
        ev.setPictureUrl(e.getPictureUrl());
        ev.setDescription(e.getDescription());
        ev.setWebsite(e.getWebsite());
        ev.setPictureThumb(e.getPictureThumb());
        ev.setBackgroundImageUrl(e.getBackgroundImageUrl());
        ev.setVenue(e.getVenue());
        ev.setOriginalCode(e.getOriginalCode());
        ev.setOriginalId(e.getOriginalId());
        ev.setRegistrationLink(e.getRegistrationLink());
        ev.setPasswordResetPageUrl(e.getPasswordResetPageUrl());
        ev.setExtra(e.getExtra());
        ev.setAuthUrl(e.getAuthUrl());
        ev.setAuthToken(e.getAuthToken());
        ev.setLoginRequired(e.isLoginRequired());
        ev.setExtra(e.getExtra());
        ev.setMagicLinkEnabled(e.isMagicLinkEnabled());
        return ev;
    }
}
