/*
 * Turns the rows of a detail-layout cursor into list sections for one data item. readItem stores
 * the cursor and checks visibility from the row's feature tag and display type. It then sends rows
 * with a URL or feedback extras to createFeedbackItem and all other rows to createItemForType.
 * Both routes first ask the registered section providers for a custom section by type and fall
 * back to built-in classes only when none exists. The cursor field is shared state, so every
 * protected factory method, including those a subclass overrides, reads the row set by the latest
 * readItem call.
 */
package com.selbero.azimov.profile2;

import android.database.Cursor;
import android.text.TextUtils;

import app.detail.DetailFeatureContract;
import app.info.ProductBase;
import app.map2.MapCreator;
import app.map2.MapScreenComponent;
import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.AnswerViewRegistry;
import com.selbero.azimov.sections.ActionSection;
import com.selbero.azimov.favorite2.sections.AddressSection;
import com.selbero.azimov.sections.AvailabilitySection;
import com.selbero.azimov.favorite2.sections.CategoriesSection;
import com.selbero.azimov.sections.CategoryHeaderSection;
import com.selbero.azimov.sections.ContactSection;
import com.selbero.azimov.sections.DetailHeaderSection;
import com.selbero.azimov.sections.EmptySection;
import com.selbero.azimov.sections.EventOrIndexSection;
import com.selbero.azimov.sections.EventSection;
import com.selbero.azimov.sections.FavoriteSection;
import com.selbero.azimov.sections.FavoriteSection2;
import com.selbero.azimov.sections.FriendsSection;
import com.selbero.azimov.sections.IndexListSection;
import com.selbero.azimov.sections.IndexSection;
import com.selbero.azimov.sections.ItemLoaderSection;
import com.selbero.azimov.favorite2.sections.LaunchExternalSection;
import com.selbero.azimov.sections.LegacyDeepMapSection;
import com.selbero.azimov.sections.LinkSection;
import com.selbero.azimov.sections.MapRow;
import com.selbero.azimov.sections.MapSection;
import com.selbero.azimov.favorite2.sections.MeridianMapSection;
import com.selbero.azimov.sections.MessagesSection;
import com.selbero.azimov.favorite2.sections.NotesSection;
import com.selbero.azimov.favorite2.sections.ParentObjectsSection;
import com.selbero.azimov.favorite2.sections.ParticipantsSection;
import com.selbero.azimov.sections.PictureSection;
import com.selbero.azimov.sections.PollsSection;
import com.selbero.azimov.sections.RelatedListSection;
import com.selbero.azimov.sections.ReminderSection;
import com.selbero.azimov.sections.ScheduleSection;
import com.selbero.azimov.sections.ShareSection;
import com.selbero.azimov.sections.TagsSection;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.util.DeepMapSettings;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.MapUtil;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory method to create items.
 */
@SuppressWarnings("unused")
public class ItemBuilder {

    protected final FragmentHost dataSource;

    protected final DataObject item;

    /**
     * Supplies the display styles for type names and the custom section providers.
     */
    protected final DetailFeatureContract lookup;

    /**
     * Cursor for the item we will create, state bearing
     */
    protected Cursor cursor;

    /**
     * Created by the first feedback row that needs it and then reused, so every availability
     * section from this builder shares one registry.
     */
    protected AnswerViewRegistry feedbackHelper;


    /**
     * Create a builder for items
     *
     * @param item
     * @param dataSource
     */
    public ItemBuilder(
            final DataObject item,
            final FragmentHost dataSource,
            final DetailFeatureContract lookup) {
        // The item, host and lookup stay fixed for the builder's lifetime, while one builder can
        // read many rows for that item.
        this.item = item;
        this.dataSource = dataSource;
        this.lookup = lookup;
    }


    /**
     * Extras take priority over the type: a row with a URL or feedback extras never reaches
     * createForType.
     */
    private ListSection createItem() {
        if (hasExtras()) {
            return createFeedbackItem();
        } else {
            return createItemForType();
        }
    }

    /**
     * Create JsonObject from the extras field, an empty obj if missing / blank
     *
     * @return json from extras field
     */
    private JSONObject parseExtras() {
        // Column 4 holds the extras JSON. Malformed or empty text yields an empty object rather
        // than an exception.
        return parseJson(cursor.getString(4));
    }

    private ListSection createItemForType() {
        // Column 2 holds the type name, which is used both for the custom provider lookup and for
        // the display style lookup.
        String type = cursor.getString(2);

        ListSection item = createCustomItem(type);
        if (item == null) {
            item = createForType(lookup.getDisplayStyle(type).getStyle());
        }
        return item;
    }

    private boolean hasExtras() {

        // Column 3 holds a URL. The row counts as having extras when that column is non-empty or
        // the extras JSON has a "url" or "feedback_set" key; for example, extras
        // {"feedback_set":1} with an empty URL still qualifies.
        String url = cursor.getString(3);

        JSONObject extras = parseExtras();

        return !TextUtils.isEmpty(url)
                || extras.has("url")
                || extras.has("feedback_set");

    }

    /**
     * Call this once per row, with the cursor already on that row. It returns null for hidden
     * rows, and the stored cursor is what every later factory call on this builder reads.
     */
    public ListSection readItem(Cursor cursor) {
        this.cursor = cursor;
        return isItemVisible() ? createItem() : null;
    }


    /**
     * Create a custom section, an availability section, or a link section depending on data
     *
     * @return the section
     */
    protected ListSection createFeedbackItem() {

        final String name = cursor.getString(2);

        ListSection item = createCustomItem(name);

        if (item == null) {

            // With no provider, a FEEDBACK display style gives an availability section with the
            // shared answer registry. Any other style, including that of a URL-only row, gives a
            // link section.
            item = lookup.getDisplayStyle(name).getStyle()

                    == DetailsDisplayQueries.DisplayStyle.FEEDBACK

                    ? new AvailabilitySection(
                        cursor,
                        dataSource,
                        this.item,
                        feedbackHelper == null
                                ? feedbackHelper = new AnswerViewRegistry() : feedbackHelper)
                    : new LinkSection(cursor, dataSource, this.item);
        }

        return item;
    }

    protected DetailHeaderSection createHeaderItem() {
        // Default header; a subclass can return another DetailHeaderSection type.
        return new DetailHeaderSection(cursor, dataSource, item);
    }

    /**
     * Create either a legacy inline map, a map thumbnail, or just a row button
     *
     * @return the map section
     */
    protected ListSection createVenueMapItem() {
        // The registered map creators are walked but not used
        for (MapCreator creator : ProductBase.getInstance().getService(MapScreenComponent.class)
                .getMapCreatorRegistry().getCreatorList()) {
        }
        // Checks run in priority order. Meridian maps come first, for a venue in a Meridian
        // region. Next is the beacon map, for venues, events or event types in a deep-map region.
        // Then a picture is used when the venue's tiles URL is an image; otherwise the result is a
        // plain map row.
        if (DeepMapSettings.getInstance().isMeridianAvailable() && isMasterVenue()) {
            return new MeridianMapSection(cursor, dataSource, item);
        } else if (DeepMapSettings.getInstance().isBeaconMapEnabled() && isVenueEnabled()) {
            return new LegacyDeepMapSection(cursor, dataSource, item);
        } else {
            // A null venue from EntityUtils.toVenue leads to the map row.
            com.selbero.azimov.model.Venue venue = EntityUtils.toVenue(item);
            if (venue != null
                    && MapUtil.isImageUrl(MapRegion.getTilesUrlForVenue(venue.getSerial()))) {
                return new PictureSection(cursor, dataSource, item);
            } else {
                return new MapRow(cursor, dataSource, item);
            }
        }
    }

    protected ListSection createSubvenuesMapItem() {
        // A subvenue map needs both Meridian availability and a venue whose subvenues are in a
        // Meridian region; otherwise the row renders nothing.
        if (DeepMapSettings.getInstance().isMeridianAvailable() && isSubvenuesMapEnabled()) {
            return new RelatedListSection(cursor, dataSource, item);
        } else {
            return new EmptySection();
        }
    }

    @Deprecated
    protected boolean isVenueEnabled() {
        boolean isBeaconMapEnabled = false;
        // The type string decides the cast, so the item must be the matching model class for
        // "venue", "event" or "event_type". Events and event types build a Venue from their venue
        // id and check its region, and any other type gives false.
        if (item.isType("venue")) {
            isBeaconMapEnabled = ((com.selbero.azimov.model.Venue)item).isInDeepMapRegion();
        } else
        if (item.isType("event")) {
            long serial = ((com.selbero.azimov.model.Event2)item).getVenueId();
            isBeaconMapEnabled = (new com.selbero.azimov.model.Venue(serial)).isInDeepMapRegion();
        } else
        if (item.isType("event_type")) {
            long serial = ((EventType)item).getVenueForEvents();
            isBeaconMapEnabled = (new com.selbero.azimov.model.Venue(serial)).isInDeepMapRegion();
        }
        return isBeaconMapEnabled;
    }

    @Deprecated
    protected boolean isMasterVenue() {
        final com.selbero.azimov.model.Venue venue = EntityUtils.toVenue(item);
        // An item that toVenue cannot turn into a venue is never a master venue.
        return (venue != null && venue.isInMeridianMapRegion());
    }

    protected boolean isSubvenuesMapEnabled() {
        final com.selbero.azimov.model.Venue venue = EntityUtils.toVenue(item);
        return (venue != null && venue.isSubVenueInMeridianMapRegion());
    }

    /**
     * Used for the extras text. Blank or unparsable input returns a new empty object, so callers
     * can call has() without null checks.
     */
    private static JSONObject parseJson(String s) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(s)) {
            try {
                json = new JSONObject(s);
            } catch (JSONException e) {
                // if this is the case we have a problem, but we don't care
                // to propagate the error. continue with empty json;
            }
        }
        return json;
    }

    /**
     * Create an item based on display style
     *
     * @param style style
     * @return item
     */
    protected ListSection createForType(DetailsDisplayQueries.DisplayStyle style) {

        final ListSection item;

        // The style must be non-null, since switching on a null enum throws NullPointerException.
        // Styles with no case here, such as FEEDBACK on this path, give an empty section.
        switch (style) {
            /* header row 1: back, title, add to favorite */
            case HEADER_CENTERED_TITLE:
            case HEADER:
                // Both header styles go through the overridable createHeaderItem, which
                // FeedbackItemBuilder replaces.
                item = createHeaderItem();
                break;

            /* section friendly header with date and place */
            case HEADER_LONGBREATHED_TITLE_AND_CATEGORY:
                item = new CategoryHeaderSection(cursor, dataSource, this.item);
                break;

            /* row with add to favorite button */
            case ADD_FAVORITE:
                item = new FavoriteSection2(cursor, dataSource, this.item);
                break;

            /* schedule section */
            case SCHEDULE:
                item = new ScheduleSection(cursor, dataSource, this.item);
                break;

            /* detail section for descriptions */
            case NOTES:
                item = new NotesSection(cursor, dataSource, this.item);
                break;

            /* item is contained in its parent */
            case PARENT_OBJS:
                item = new ParentObjectsSection(cursor, dataSource, this.item);
                break;

            /* map section */
            case VENUE_MAP:
                // Map rows go through protected helpers that a subclass can override to change the
                // map section chosen.
                item = createVenueMapItem();
                break;

            /* show a name list */
            case PARTICIPANTS:
                item = new ParticipantsSection(cursor, dataSource, this.item);
                break;

            /* live stream */
            case SESSION_LIVE_STREAM:
                item = new MessagesSection(cursor, dataSource, this.item);
                break;

            case SESSION_LIVE_POLLS:
                item = new PollsSection(cursor, dataSource, this.item);
                break;

            /* address */
            case ACTION_ADDRESS:
                item = new AddressSection(cursor, dataSource, this.item);
                break;

            /* ticket button */
            case ACTION_TICKETS:
                item = new EventSection(cursor, dataSource, this.item);
                break;

            /* share button */
            case SHARE:
                item = new ShareSection(cursor, dataSource, this.item);
                break;

            /* show categories */
            case CATEGORIES:
                item = new CategoriesSection(cursor, dataSource, this.item);
                break;

            /* sub-rows */
            case SUBEVENTS:
                item = new MapSection(cursor, dataSource, this.item);
                break;

            /* sub-rows */
            case SUBVENUES:
                item = new ItemLoaderSection(cursor, dataSource, this.item);
                break;

            /* this is a friend-section */
            case SHARE_MY_SCHEDULE:
                item = new FriendsSection(cursor, dataSource, this.item);
                break;

            case ADD_REMINDER:
                item = new ReminderSection(cursor, dataSource, this.item);
                break;

            case SUBINDEX_COMBINED:
                item = new IndexListSection(cursor, dataSource, this.item);
                break;

            case SUBINDEX_BY_GROUP:
                item = new IndexSection(cursor, dataSource, this.item);
                break;

            case TAGS:
                item = new TagsSection(cursor, dataSource, this.item);
                break;

            case SPONSORS:
                item = new EventOrIndexSection(cursor, dataSource, this.item);
                break;

            case ACTION_LAUNCH_EXTERNAL:
                item = new LaunchExternalSection(cursor, dataSource, this.item);
                break;

            case FRIEND_COMMON_FAVORITES:
                item = new FavoriteSection(cursor, dataSource, this.item);
                break;

            case FRIEND_SCHEDULE:
                item = new ContactSection(cursor, dataSource, this.item);
                break;

            case RELATED:
                item = new ActionSection(cursor, dataSource, this.item);
                break;

            case SUBVENUES_MAP:
                item = createSubvenuesMapItem();
                break;

            default:
                item = new EmptySection();
                break;
        }

        return item;
    }

    private ListSection createCustomItem(String type) {

        ListSection item = null;
        Function3<Cursor, FragmentHost, DataObject, ListSection> factory =
                lookup.getSectionProviders().getSectionProvider(type);

        // The provider's section is returned as it is and may itself be null, in which case the
        // callers fall back to the built-in sections.
        if (factory != null) {
            item = factory.invoke(cursor, dataSource, this.item);
        }

        return item;
    }

    /**
     * Return true if the item is visible
     *
     * @return true if visible
     */
    protected boolean isItemVisible() {

        // get required feature from column 5
        String feature = cursor.getString(5);

        // The tag from column 5, possibly null, is checked by FeatureRestrictions first; only a
        // row that passes gets the type check below.
        boolean isVisible = isFeatureEnabled(feature);

        // reminders only apply to events
        if (isVisible && !(item instanceof Event2)) {
            // The display style is checked before any custom provider runs, so a reminder row is
            // hidden on a non-event item even when a provider exists for its type.
            final String type = cursor.getString(2);
            if (lookup.getDisplayStyle(type).getStyle()
                    == DetailsDisplayQueries.DisplayStyle.ADD_REMINDER) {
                isVisible = false;
            }
        }

        return isVisible;
    }

    /**
     * Subclasses may override to check state against feature restriction lists
     *
     * @param feature null or feature tag
     */
    protected boolean isFeatureEnabled(String feature) {
        return FeatureRestrictions.getInstance().isRestrictionAllowed(
                Controller.getAppContext(),
                feature);
    }

}
