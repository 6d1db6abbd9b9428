/*
 * Binds rows of an event cursor into list rows. bindView reads the event, venue, colour and media
 * columns of the current row, then passes them through a fixed sequence of protected bind steps
 * that fill the cached child views: header, favourite, thumbnail, date, name, subtitle,
 * registration badge, distance, highlight, reminder, ticket frame, quick play, friends count and
 * top-right icon. Boolean fields, set through the setters before binding, decide which optional
 * parts appear. Headers are chosen by stepping the cursor back one row, comparing it with the
 * current one and then restoring the position. Rows whose "allowed" column is disabled are dimmed,
 * and their click explains why the event is unavailable.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.fragments.PidDetailsFragment;
import com.selbero.azimov.fragments.ReminderPickerFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.profile2.ScheduleTicketBinder;
import com.selbero.azimov.profile2.TicketViewBinder;
import com.selbero.azimov.services.FeatureRestrictions.AccessLevel;
import com.selbero.azimov.services.NotificationOptions;
import com.selbero.azimov.services.ScheduleCache;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.GeoUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TicketStatusView;
import com.selbero.azimov.view.ViewCache;

import app.config.ApiUrls;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventAdapter extends RowAdapter {

    /**
     * When true, bindDate uses Event2.formatDateRangeInZone instead of Event2.formatDateRange.
     */
    protected boolean useShortDate = false;
    /**
     * Day headers; bindHeader checks this before nameHeaders, so nameHeaders only has an effect
     * while this is false.
     */
    protected boolean timeHeaders = false;
    protected boolean nameHeaders = false;
    /**
     * When true, getSectionColumn groups sections by the event.name column instead of the parent's
     * choice.
     */
    protected boolean useEventName = false;
    /**
     * Shows an extra header above the first row, using headerText or the default search header
     * when headerText is empty.
     */
    protected boolean headerVisible = false;
    protected boolean remindersEnabled = false;
    protected boolean favoriteVisible = true;
    protected String headerText = null;
    /**
     * Computed once in the constructor and applied to every favourite view as its separator
     * visibility.
     */
    protected boolean favoriteEnabled;
    protected boolean friendsCountVisible = true;
    /**
     * Index of event.top_right_image_url in the Event2 column map, resolved once; bindView reads
     * it only when the index is greater than 0.
     */
    protected int topRightImageColumn;

    /**
     * One loader is shared by all rows of this adapter, and the view lifecycle hooks below notify
     * it.
     */
    private ImageLoader imageLoader = new ImageLoader();

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not event serials; the serial is kept on the view tag and
        // read back through getTagId.
        return position;
    }

    public EventAdapter(FragmentActivity activity, Cursor cursor, View.OnClickListener clickListener, String base) {
        super(activity, cursor, clickListener);
        this.fragment = activity;
        // Resolved here so that each bind does not repeat the name lookup for this column.
        topRightImageColumn = Event2.eventColumns().indexOfName("event.top_right_image_url");

        // The favourite separator is shown when any one of the three schedule config switches is
        // on, and hidden only when all are off.
        favoriteEnabled = ConfigValues.enableFavoriteSeparatorFor("event") || ConfigValues.enableEventLeftImageInSchedule() || ConfigValues.enableCategoryColorInSchedule();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // The loader is told each time a new row view is inflated, after the parent has built it.
        imageLoader.onFrame();
        return view;
    }

    public void setTimeHeaders(boolean timeHeaders) {
        this.timeHeaders = timeHeaders;
    }

    public void setFavoriteVisible(boolean favoriteVisible) {
        this.favoriteVisible = favoriteVisible;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void enableReminders() {
        this.remindersEnabled = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        // The recycled view passed in by the list is reported, not the returned one; this argument
        // can be null when the list asks for a brand-new row.
        imageLoader.markAttached(convertView);

        return v;
    }

    /**
     * Event row extension to support default short date format
     *
     * @param useShortDate a boolean
     */
    public void setShortDate(boolean useShortDate) {
        this.useShortDate = useShortDate;
    }

    /**
     * Reuses the button with id ib_ticket if the frame already holds one. Otherwise it creates a
     * 35 dp square image button with a list-selector background and that id, so later binds of the
     * same recycled frame find it instead of adding a second button.
     */
    private ImageButton getOrCreateTicketButton(ViewGroup view) {
        ImageButton ib = (ImageButton) view.findViewById(ViewIds.ib_ticket);
        if (ib == null) {
            ib = new ImageButton(fragment);
            int size = AppUtils.dpToPixels(35);
            ib.setBackgroundResource(android.R.drawable.list_selector_background);
            ib.setPadding(0, 0, 0, 0);
            ib.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setId(ViewIds.ib_ticket);
            view.addView(ib);
        }
        return ib;
    }

    @Override
    protected int getSectionColumn(Cursor cursor) {
        if (useEventName)
            return Event2.eventColumns().indexOfName("event.name");
        return super.getSectionColumn(cursor);
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        // Every row uses the same event_row layout, whatever the cursor holds.
        return LayoutIds.event_row;
    }

    public void setUseEventName(boolean useEventName) {
        this.useEventName = useEventName;
    }

    /**
     * Get id of the event that was bound to given view
     *
     * @param view a {@link android.view.View} object.
     * @return a long.
     */
    public static long getTagId2(View view) {
        // Accepts three tag shapes: Integer and Long are read as the id directly, and Event2 gives
        // its serial. A null tag or any other type yields -1. For example, a Long tag of 42
        // returns 42, and a String tag returns -1.
        Object tag = view.getTag();
        if (tag != null) {
            if (tag instanceof Integer) {
                return (Integer) tag;
            } else if (tag instanceof Long) {
                return (Long) tag;
            } else if (tag instanceof Event2) {
                return ((Event2) tag).getSerial();
            }
        }

        return -1;
    }

    @Override
    protected long getTagId(View view) {
        // Tag ids for this adapter use the same rules as the static helper, so outside code and
        // the parent read ids the same way.
        return getTagId2(view);
    }

    public static EventAdapter create2(FragmentActivity fragmentContext, Cursor cursor, View.OnClickListener clickListener,
                                       String headerText) {
        // Callers obtain adapters through this factory, so the concrete instance comes from the
        // ProductBase singleton rather than from this constructor.
        return ProductBase.getInstance().createCursorAdapter(fragmentContext, cursor, clickListener, headerText);
    }

    @Override
    protected Drawable getRowBackground(Context context) {
        // No background is set here; bindHighlight applies super.getRowBackground itself for rows
        // that are not highlighted.
        return null;
    }

    public void disableReminders() {
        this.remindersEnabled = false;
    }

    public void setNameHeaders(boolean nameHeaders) {
        this.nameHeaders = nameHeaders;
    }

    /**
     * Set the optional header text shown in the header of the first row
     *
     * @param headerText a {@link java.lang.String} object.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The parent binds first. The view holder is then read from the tag_view_holder_id tag and
        // is used without a null check, so every row layout must carry that tag by this point.
        super.bindView(view, context, cursor);

        // The loader gets one tick per bound row.
        imageLoader.onScrollTick();

        ViewCache cache = (ViewCache) view.getTag(ViewIds.tag_view_holder_id);

        // extract field values from the row
        final int serial = cursor.getInt(Event2.eventColumns().indexOfName("_id"));
        final String name = cursor.getString(Event2.eventColumns().indexOfName("event.name"));
        final String timeStart = cursor.getString(Event2.eventColumns().indexOfName("event.time_start"));
        final String timeStop = cursor.getString(Event2.eventColumns().indexOfName("event.time_stop"));
        final String timeDisplay = cursor.getString(Event2.eventColumns().indexOfName("event.time_display"));
        final int show_whatson = cursor.getInt(Event2.eventColumns().indexOfName("event.show_whatson"));
        final String thumbnailUrl = cursor.getString(Event2.eventColumns().indexOfName("event.picture_url"));
        final String subtitle = cursor.getString(Event2.eventColumns().indexOfName("event.subtitle"));
        // Registration requirement and display style are stored as text and parsed with a fallback
        // of 0, so missing or non-numeric text counts as not required and as plain style.
        final int registrationRequired = HashUtils.parseInt(cursor.getString(Event2.eventColumns().indexOfName("event.registration_requirement")), 0);

        final String fieldOriginalSerial = cursor.getString(Event2.eventColumns().indexOfName("event.original_serial"));

        final int displayStyle = HashUtils.parseInt(cursor.getString(Event2.eventColumns().indexOfName("event.display_style")), 0);

        // Only display style 1 turns on the highlighted background; every other value gives the
        // plain row.
        final boolean highlight = displayStyle == 1;

        final String musicLink;
        // The media columns are optional. An index of -1 means the column is absent, and the link
        // stays null, so bindQuickPlay treats it as empty.
        int musicLinkIndex = Event2.eventColumns().indexOfName("music_link");
        if (musicLinkIndex > -1) {
            musicLink = cursor.getString(musicLinkIndex);
        } else {
            musicLink = null;
        }

        final String videoLink;
        int videoLinkIndex = Event2.eventColumns().indexOfName("video_link");
        if (videoLinkIndex > -1) {
            videoLink = cursor.getString(videoLinkIndex);
        } else {
            videoLink = null;
        }


        final String ticketsUrl = cursor.getString(Event2.eventColumns().indexOfName("event.tickets_url"));

        // Starts from the theme's row separator colour; the category or left-image colour below
        // replaces it only when it parses.
        int favoriteColor = ContextCompat.getColor(context, ColorResources.row_separator_color);

        // Defaults to enabled. The "allowed" column is looked up on the cursor itself instead of
        // the Event2 column map, so cursors without that column leave every row allowed.
        int rowAllowed = ToggleState.enabled.dbColumnValue;
        final int allowedIndex = cursor.getColumnIndex("allowed");
        if (allowedIndex > -1) {
            rowAllowed = cursor.getInt(allowedIndex);
        }

        // Two spellings of the category colour column are read in turn, each in its own try. When
        // both reads succeed the second value wins because it is assigned last; when the second
        // throws, the first value remains. The value may be comma-separated: with "a,b", b is
        // tried only when ViewUtil.parseHexColor returns null for a.
        if (ConfigValues.enableCategoryColorInSchedule()) {
            String category_color = null;

            try {
                category_color =
                        cursor.getString
                                (Event2.eventColumns().indexOfName("main_event_category__background_color"));
            } catch (Exception ex) {
                LogUtils.logWtf("com.selbero.azimov.adapter.EventAdapter", "Column main_event_category__background_color is missing");
            }

            try {
                category_color =
                        cursor.getString
                                (Event2.eventColumns().indexOfName("main_event_category.background_color"));
            } catch (Exception ex) {
                LogUtils.logWtf("com.selbero.azimov.adapter.EventAdapter", "Column main_event_category.background_color is missing");
            }

            if (!TextUtils.isEmpty(category_color)) {
                for (String color : category_color.split(",")) {
                    Integer parsed_color = ViewUtil.parseHexColor(color);
                    if (parsed_color != null) {
                        favoriteColor = parsed_color;
                        break;
                    }
                }
            }
        } else if (DatabaseHelper.hasColumn("event", "event.left_image_url")) {
            String favoriteColorString = cursor.getString
                    (Event2.eventColumns().indexOfName("event.left_image_url"));
            Integer parsed_color = ViewUtil.parseHexColor(favoriteColorString);
            if (parsed_color != null) {
                favoriteColor = parsed_color;
            }
        }

        // location information
        final long venueSerial = cursor.getLong(Event2.eventColumns().indexOfName("venue.serial"));
        final String venueAddress = cursor.getString(Event2.eventColumns().indexOfName("venue.address_street"));
        final Double venueLat = cursor.getDouble(Event2.eventColumns().indexOfName("venue.gps_lat"));
        final Double venueLong = cursor.getDouble(Event2.eventColumns().indexOfName("venue.gps_long"));
        String venueName = cursor.getString(Event2.eventColumns().indexOfName("venue.name"));
        String parentVenueName = cursor.getString(Event2.eventColumns().indexOfName("main_parent.name"));
        final String venuePictureUrl = cursor.getString(Event2.eventColumns().indexOfName("venue.picture_url"));

        // An empty venue name falls back to Venue.dataSourceName(), and the parent is then
        // ignored. Otherwise a parent name is appended: "Hall A" with parent "Centre" becomes
        // "Hall A – Centre".
        if (TextUtils.isEmpty(venueName)) {
            venueName = Venue.dataSourceName();
        } else if (!TextUtils.isEmpty(parentVenueName)) {
            venueName = venueName + " – " + parentVenueName;
        }

        // getSectionTitle returns null in this class, so the top-right icon name normally comes
        // from the top_right_image_url column; an override that returns a value takes precedence.
        String sectionTitle = getSectionTitle(context, serial);
        if (sectionTitle == null) {
            if (topRightImageColumn > 0) {
                sectionTitle = cursor.getString(topRightImageColumn);
            }
        }

        // Holds the icon name, which is read only at the end of bindView by bindTopRightIcon.
        final String[] icon_url_holder = new String[]{
                sectionTitle,
        };

        // use the item Id/serial

        bindTag(view, serial);

        // the content may be disabled
        AccessLevel fieldAccessLevel = bindContentState(view, cache, rowAllowed);

        // bind header
        bindHeader(cache, cursor);

        // Built from the serial alone and shared by the favourite, date, registration and
        // ticket-frame steps.
        final Event2 event = new Event2(serial);

        bindFavorite(event, cache, favoriteColor, fieldAccessLevel);

        // The holder is tagged with this row's serial and then compared against it. If they
        // differ, binding stops here and every later step is skipped for this row.
        cache.setTag(serial);

        // view has been reallocated
        if (serial != cache.getTag()) {
            return;
        }

        // Thumbnail loading depends on the holder tag set just above, which is why it comes after
        // that tag is set.
        bindThumbnail(context, cache, thumbnailUrl);
        bindDate(event, timeDisplay, cache);
        bindName(cache, name);
        bindSubtitle(fieldAccessLevel, cache, context, subtitle, venueName, venuePictureUrl);
        bindRegistration(cache, registrationRequired, context, event);
        bindDistance(venueLat, venueLong, venueAddress, context, cache);
        bindHighlight(cache, highlight);
        bindReminder(cache, serial, context);

        final String ticketsUrlFinal = ticketsUrl;
        // The ticket frame is optional in the layout, and its content is decided in a posted task.
        // First, a configured availability URL plus a ScheduleCache entry for the original serial
        // shows a TicketStatusView. Next, a tickets URL shows a button that opens it. Next, the
        // favourite-highlight config shows the highlight icon, for hidden events only. In every
        // other case the frame is hidden.
        FrameLayout fl_ticket = (FrameLayout) cache.findView(ViewIds.fl_ticket);
        if (fl_ticket != null) {
            fl_ticket.post(
                    () -> {
                        // The availability path is keyed on event.original_serial, not on _id, so
                        // the schedule cache must use that serial.
                        if (!TextUtils.isEmpty(ApiUrls.getTicketsAvailabilityUrl())
                                && ScheduleCache.getInstance().getEntry(fieldOriginalSerial) != null) {
                            setVisible(fl_ticket, true);
                            TicketStatusView tv_ticket = (TicketStatusView) cache.findView(ViewIds.tv_ticket);
                            // The status view is created once per holder and stored under
                            // tv_ticket, so recycled rows only rebind it with this row's serial.
                            if (tv_ticket == null) {
                                tv_ticket = new TicketStatusView(fragment);
                                cache.putView(ViewIds.tv_ticket, tv_ticket);
                                fl_ticket.addView(tv_ticket);
                            }
                            // detailsMode chooses the binder: TicketViewBinder in details mode,
                            // ScheduleTicketBinder in the schedule list.
                            tv_ticket.setTicket(
                                    fieldOriginalSerial,
                                    detailsMode ? new TicketViewBinder() : new ScheduleTicketBinder());
                        } else if (!TextUtils.isEmpty(ticketsUrlFinal)) {
                            fl_ticket.post(
                                    () -> {
                                        setVisible(fl_ticket, true);

                                        ImageButton ib = getOrCreateTicketButton(fl_ticket);
                                        ib.setImageResource(DrawableIds.ticket_icon);

                                        // The listener is replaced on every bind, so a recycled
                                        // button always opens the URL of the row it now shows.
                                        ib.setOnClickListener(v ->
                                                AppUtils.UrlOpener
                                                        .createForFragment(fragment, ticketsUrlFinal)
                                                        .open());
                                    });
                        } else if (ConfigValues.enableDetailsSubeventHighlightFavorited()) {
                            // With highlighting enabled, the frame is made visible only for hidden
                            // events. For other events the frame is hidden.
                            if (event.isHidden()) {
                                fl_ticket.post(
                                        () -> {
                                            setVisible(fl_ticket, true);
                                            ImageButton ib = getOrCreateTicketButton(fl_ticket);
                                            ib.setImageResource(DrawableIds.subevent_favorite_highlight);
                                        });
                            } else {
                                setVisible(fl_ticket, false);
                            }
                        } else {
                            setVisible(fl_ticket, false);
                        }
                    });

        }

        bindQuickPlay(context, cache, musicLink, videoLink, name);

        // Favourite friends are counted only while the logger created by ProductBase reports
        // itself enabled; otherwise the count is 0, and bindFriendsCount hides the badge.
        bindFriendsCount(cache, ProductBase.getInstance().createLogger().isEnabled() ? FriendsDatabase.getInstance().countFavoriteFriends(serial) : 0);

        // Runs last because bindRegistration, earlier in this bind, may store a badge drawable on
        // img_registration, and this step consumes it.
        bindTopRightIcon(context, cache, icon_url_holder[0]);

    }

    /**
     * A drawable stored under the top_right_icon tag of img_registration takes precedence, and the
     * tag is cleared as it is read so a later bind of the recycled view does not show it again.
     * Without one, the icon name is resolved through ResourceUtils. When no drawable results, the
     * icon view is hidden.
     */
    protected void bindTopRightIcon(Context context, ViewCache cache, String icon_url) {
        ImageView imgTtopRightSide = (ImageView) cache.findView(ViewIds.img_registration);

        Drawable topRightSideDrawable = null;

        if (imgTtopRightSide != null && imgTtopRightSide.getTag(ViewIds.top_right_icon) != null) {
            topRightSideDrawable = (Drawable) imgTtopRightSide.getTag(ViewIds.top_right_icon);
            imgTtopRightSide.setTag(ViewIds.top_right_icon, null);
        } else {
            topRightSideDrawable = ResourceUtils.getResourceDrawable(context,
                    icon_url);
        }

        View iconView = cache.findView(ViewIds.top_right_icon);

        if (topRightSideDrawable != null) {
            setVisible(iconView, true);
            setImage(null, (ImageView) iconView, topRightSideDrawable);
        } else {
            setVisible(iconView, false);
        }
    }

    /**
     * Only the disabled value changes behaviour: the content is drawn at half opacity, and clicks
     * go to scheduleClickListener. Any other value restores full opacity and the normal listener.
     * A layout without content_layout returns NORMAL and leaves the click listener untouched.
     */
    protected AccessLevel bindContentState(View rootView, ViewCache cache, int rowAllowed) {
        AccessLevel fieldAccessLevel = AccessLevel.NORMAL;

        View contentLayout = cache.findView(ViewIds.content_layout);
        if (contentLayout != null) {
            if (rowAllowed == ToggleState.disabled.dbColumnValue) {
                fieldAccessLevel = AccessLevel.DISABLED;
                contentLayout.setAlpha(0.5f);
                setRowClickListener(rootView, scheduleClickListener);
            } else {
                contentLayout.setAlpha(1.0f);
                setRowClickListener(rootView, clickListener);
            }
        }
        return fieldAccessLevel;
    }

    /**
     * The header container is emptied and hidden on every bind so recycled rows drop old headers.
     * Up to two headers can then be stacked: the optional list header on the first row, followed
     * by a day, TBA or name-index header.
     */
    protected void bindHeader(ViewCache cache, Cursor cursor) {
        LinearLayout headerLayout = (LinearLayout) cache.findView(ViewIds.header_layout);

        if (headerLayout == null)
            return;

        boolean insertHeader = true;

        headerLayout.setVisibility(View.GONE);

        headerLayout.removeAllViews();

        // Position 0, or below it, counts as the first row, so the list header appears once at the
        // top.
        if (headerVisible && cursor.getPosition() <= 0) {
            String textValue = TextUtils.isEmpty(headerText) ?
                    SemanticStrings.getSearchEventHeaderM() : headerText;
            ViewUtil.HeaderBuilder hb = ViewUtil.HeaderBuilder.create(context, textValue);
            hb.setSidePadding(horizontalMargin);

            // In details mode the header also gets the "details_" subtitle.
            if (detailsMode) {
                hb.setSubtitle("details_");
            }
            headerLayout.addView(
                    hb.build(),
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.setVisibility(View.VISIBLE);
        }

        if (timeHeaders) {
            final int pos = cursor.getPosition();
            final String timeStart = cursor.getString(Event2.eventColumns().indexOfName("event.time_start"));
            final boolean isTba;

            // An event counts as TBA only when the event table has the is_tba column and its value
            // is non-zero.
            if (DatabaseHelper.hasColumn("event", "event.is_tba")) {
                isTba = cursor.getInt(Event2.eventColumns().indexOfName("event.is_tba")) != 0;
            } else {
                isTba = false;
            }

            // Only the first TBA row in a run gets the TBA header. The previous row's flag is read
            // only when pos is above 0, so the very first row always gets it.
            if (isTba) {
                // go back
                insertHeader = true;
                // The cursor is moved back to pos afterwards so it is left on the row being bound.
                cursor.moveToPosition(pos - 1);
                if (pos > 0 && cursor.getInt(Event2.eventColumns().indexOfName("event.is_tba")) != 0) {
                    insertHeader = false;
                }
                // return back
                cursor.moveToPosition(pos);

                if (insertHeader) {
                    ViewUtil.HeaderBuilder hb = ViewUtil.HeaderBuilder.create(
                            context, SemanticStrings.getFavoritesTbaSection());
                    hb.setSidePadding(horizontalMargin);

                    headerLayout.addView(
                            hb.build(),
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    headerLayout.setOnClickListener(null);
                    headerLayout.setVisibility(View.VISIBLE);
                }
            } else if (timeStart != null) {
                // An unparsable start time leaves the calendar at the current time. Before
                // comparing days, a start hour earlier than DateUtils2.getWeekStart() moves the
                // date back one day: with that value at 5, an event at 02:30 on the 12th groups
                // with the 11th.
                Date date = DateUtils2.parseUtcDateTime(timeStart);
                Calendar cal = Calendar.getInstance(DateUtils2.getAppTimeZone());
                if (date != null)
                    cal.setTime(date);

                // events before the day start hour belong to the previous day
                final int hrs = cal.get(Calendar.HOUR_OF_DAY);
                if (hrs < DateUtils2.getWeekStart())
                    cal.add(Calendar.DAY_OF_YEAR, -1);

                // if this is not the first row
                if (pos > 0) {
                    cursor.moveToPosition(pos - 1);
                    // well, check what was in the previous row
                    final String prevStart = cursor.getString(Event2.eventColumns().indexOfName("event.time_start"));
                    Date prevDate = DateUtils2.parseUtcDateTime(prevStart);
                    Calendar prevCal = Calendar.getInstance(DateUtils2.getAppTimeZone());
                    if (prevDate != null)
                        prevCal.setTime(prevDate);

                    // shift it too
                    final int prevHrs = prevCal.get(Calendar.HOUR_OF_DAY);
                    if (prevHrs < DateUtils2.getWeekStart())
                        prevCal.add(Calendar.DAY_OF_YEAR, -1);

                    // do they differ?
                    final String title = formatDay(cal.getTime());
                    final String prevDay = formatDay(prevCal.getTime());
                    insertHeader = !prevDay.equalsIgnoreCase(title);

                    // go back with cursor
                    cursor.moveToPosition(pos);
                }

                // The visible label uses the configurable day-header pattern from formatTime. Rows
                // with an empty start time get no header even when the day changed.
                if (insertHeader && !TextUtils.isEmpty(timeStart)) {
                    final String day = formatTime(cal.getTime());

                    ViewUtil.HeaderBuilder hb = ViewUtil.HeaderBuilder.create(context, day);
                    hb.setSidePadding(horizontalMargin);

                    headerLayout.addView(
                            hb.build(),
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    headerLayout.setOnClickListener(null);
                    headerLayout.setVisibility(View.VISIBLE);
                }

            }

        } else if (nameHeaders) {
            // Name headers compare event.name_index with the previous row, ignoring case: "a" then
            // "B" adds a header, and "B" then "b" does not. For any row after the first, an empty
            // index on either row means no header.
            final int pos = cursor.getPosition();
            final String nameIndex = cursor.getString(Event2.eventColumns().indexOfName("event.name_index"));

            if (pos > 0) {
                cursor.moveToPosition(pos - 1);
                final String prevNameIndex = cursor.getString(Event2.eventColumns().indexOfName("event.name_index"));

                boolean visible = false;
                if (!TextUtils.isEmpty(prevNameIndex)) {
                    if (!TextUtils.isEmpty(nameIndex)) {
                        visible = !prevNameIndex.equalsIgnoreCase(nameIndex);
                    }
                }

                insertHeader = visible;
                cursor.moveToPosition(pos);
            }

            if (insertHeader && !TextUtils.isEmpty(nameIndex)) {
                ViewUtil.HeaderBuilder hb = ViewUtil.HeaderBuilder.create(context, nameIndex);
                hb.setSidePadding(horizontalMargin);
                headerLayout.addView(
                        hb.build(),
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The thumbnail is loaded through the shared loader, keyed by the holder tag (this row's
     * serial), with the event placeholder. When the config turns row thumbnails off, the image
     * view is hidden.
     */
    protected void bindThumbnail(final Context context, final ViewCache cache, final String thumbnailUrl) {
        // prepare the thumbnail image
        ImageView thumbnail = (ImageView) cache.findView(ViewIds.thumbnail);
        if (thumbnail != null) {
            if (ConfigValues.showEventRowThumbnail()) {
                final Drawable placeholder =
                        ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.EVENT);
                imageLoader.load(Integer.valueOf(cache.getTag()), thumbnail, thumbnailUrl, placeholder);
            } else {
                setVisible(thumbnail, false);
            }
        }
    }

    /**
     * Returns null, so bindView falls back to the top-right image column.
     */
    protected String getSectionTitle(final Context context, final long serial) {
        return null;
    }

    /**
     * Builds a new formatter on each call with the configured day-header pattern, in the app time
     * zone, and is used for the visible header text.
     */
    protected String formatTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(ConfigValues.favoritesEventsDayHeader(), Locale.getDefault());
        formatter.setTimeZone(DateUtils2.getAppTimeZone());

        return formatter.format(date);
    }

    /**
     * Returns a fixed yyyy.MM.dd key in the app time zone; bindHeader uses it only to compare two
     * rows' days.
     */
    protected String formatDay(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        formatter.setTimeZone(DateUtils2.getAppTimeZone());

        return formatter.format(date);
    }

    /**
     * The play overlay shows when either link is non-empty. The click listener is installed only
     * when list play is configured, and it plays only the video link, so a row with only a music
     * link shows the overlay, but that listener does nothing for it.
     */
    protected void bindQuickPlay(Context context, ViewCache cache, final String musicLink, final String videoLink, String name) {
        // quick play overlay on the thumbnail
        View thumbBox = cache.findView(ViewIds.thumbnail);

        if (thumbBox != null) {
            if (TextUtils.isEmpty(musicLink) && TextUtils.isEmpty(videoLink)) {
                setVisible(cache.findView(ViewIds.thumbnail_quick_play), false);
                thumbBox.setOnClickListener(null);
            } else {
                setVisible(cache.findView(ViewIds.thumbnail_quick_play), true);
                if (ConfigValues.enableQuickPlayScheduleListPlay()) {
                    thumbBox.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(videoLink)) {
                            MediaEntity.playVideoUrl((Activity) fragment, videoLink);
                        }
                    });
                }
            }
        }
    }

    protected void bindDate(Event2 event, String timeDisplay, ViewCache cache) {
        String formattedDate;

        // useShortDate picks the zone-aware range formatter; both formatters receive the same
        // start, stop and display text.
        if (useShortDate)
            formattedDate = Event2.formatDateRangeInZone(
                    event.getStartTime(), event.getStopTime(), timeDisplay);
        else
            formattedDate = Event2.formatDateRange(
                    event.getStartTime(), event.getStopTime(), timeDisplay);

        setText2((TextView) cache.findView(ViewIds.date), formattedDate);
    }

    protected void bindName(ViewCache cache, String name) {
        setText2((TextView) cache.findView(ViewIds.name), name);
    }

    protected void bindSubtitle(AccessLevel fieldAccessLevel, ViewCache cache, Context context, String subtitle, String venueName, String venuePictureUrl) {

        // The access message replaces any subtitle on disabled rows; otherwise an empty subtitle
        // falls back to the venue name built in bindView.
        if (fieldAccessLevel == AccessLevel.DISABLED) {
            subtitle = context.getString(StringResourceIds2.access_restriction_msg);
        } else if (TextUtils.isEmpty(subtitle)) {
            subtitle = venueName;
        }

        setText2((TextView) cache.findView(ViewIds.subtitle), subtitle);
    }

    protected void bindRegistration(ViewCache cache, int registrationRequired, Context context, Event2 event) {
        // registration
        TextView registrationText = (TextView) cache.findView(ViewIds.event_registration);
        ImageView registrationIcon = (ImageView) cache.findView(ViewIds.img_registration);

        // Nothing is changed when the layout has no registration icon, and the text view is then
        // left as it was.
        if (registrationIcon == null)
            return;

        if (registrationRequired > 0) {
            // Badge options come from ProductBase, with an empty NotificationOptions as fallback
            // so the fields below can be read without a null check.
            NotificationOptions badgeOptions = ProductBase.getInstance().createBadgeProvider(context, event);
            if (badgeOptions == null) {
                badgeOptions = new NotificationOptions();
            }

            String badgeTitle = badgeOptions.title;
            Integer badgeIconId = badgeOptions.iconResId;
            Drawable badgeIcon = badgeOptions.icon;
            Drawable badgeDrawable = badgeOptions.largeIcon;
            int regDisplayStyle = ThemeManager.getIntegerOrDefault("registration_required_hide_top_right_image", 0);
            // When the theme integer is 1, the large icon is stored on the tag, and
            // bindTopRightIcon later shows it in the top-right icon view instead of here.
            if (regDisplayStyle == 1) {
                registrationIcon.setTag(ViewIds.top_right_icon, badgeOptions.largeIcon);
            } else {
                registrationIcon.setImageDrawable(badgeDrawable);
            }

            // The registration text shows when the badge has a title or an inline icon.
            setVisible(registrationText, AppUtils.isNotEmpty(badgeTitle) || badgeIcon != null);

            setTextWithStyle(registrationText,
                    badgeTitle, badgeIconId, badgeIcon);
        } else {
            setVisible(registrationText, false);
            registrationIcon.setImageDrawable(null);
        }
    }


    /**
     * When favourites are visible, the view is bound to the event and gets this row's separator
     * colour and visibility, and disabled rows stop responding to clicks. When favourites are not
     * visible, the view is set to GONE.
     */
    protected void bindFavorite(Event2 event, ViewCache cache, int favoriteColor, AccessLevel fieldAccessLevel) {
        FavoriteView fv = (FavoriteView) cache.findView(ViewIds.favorite);
        if (fv != null) {
            if (favoriteVisible) {
                fv.bind(event, "btn_favorite", fragment);

                fv.setSeparatorColor(favoriteColor);

                fv.setSeparatorVisible(favoriteEnabled);

                if (fieldAccessLevel == AccessLevel.DISABLED) {
                    fv.setClickable(false);
                }

            } else {
                fv.setVisibility(View.GONE);
            }
        }
    }


    protected void bindDistance(final Double venueLat, final Double venueLong, String venueAddress, final Context context, ViewCache cache) {
        // distance shown?
        if (ConfigValues.eventShowDistance() && Venue.isLocated(venueLat, venueLong, venueAddress)) {
            String describedLocation = GeoUtils.describeLocation(context, GeoUtils.createLocation(venueLat, venueLong));
            if (!TextUtils.isEmpty(describedLocation)) {
                setVisible(cache.findView(ViewIds.event_distance), true);
                setText2((TextView) cache.findView(ViewIds.event_distance), describedLocation);
            } else {
                setVisible(cache.findView(ViewIds.event_distance), false);
            }
        } else {
            setVisible(cache.findView(ViewIds.event_distance), false);
        }
    }

    protected void bindHighlight(final ViewCache cache, final boolean highlight) {
        View view = cache.findView(ViewIds.content_layout);

        // Highlighted rows get the event_row_highlight background through the theme builder; other
        // rows get the parent's row background, since this class's override returns null.
        if (highlight) {
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(ColorResources.event_row_highlight);
            setBackgroundValue(view, builder.build());
        } else {
            setBackgroundValue(view, super.getRowBackground(context));
        }
    }

    protected void bindReminder(ViewCache cache, final long serial, Context context) {
        ImageButton reminder = (ImageButton) cache.findView(ViewIds.reminder);
        if (reminder != null) {

            final View separator = cache.findView(ViewIds.reminder_separator);
            final Event2.EventReminder eventReminder = new Event2.EventReminder(new Event2(serial));

            // A reminder button needs three things: reminders enabled on this adapter, reminders
            // enabled in the config, and an upcoming event. The separator is shown or hidden
            // together with the button.
            if (remindersEnabled && ConfigValues.enableReminders() && eventReminder.isUpcoming()) {

                setVisible(reminder, true);
                setVisible(separator, true);

                reminder.setOnClickListener(v -> showReminderDialog(fragment, serial));

                // CalendarHelper chooses the icon from the reminder's state, and the listener
                // opens the picker for this serial.
                CalendarHelper.setReminderIcon(eventReminder, reminder);
            } else {
                setVisible(reminder, false);
                setVisible(separator, false);
            }
        }

    }

    /**
     * Click handler for disabled rows, built on the hosting activity instead of the clicked view.
     * A user whose event is cached gets an informational alert. Anyone else is offered a
     * registration link from PidCache for the current database, and the browser opens only when
     * that link is non-empty.
     */
    public View.OnClickListener scheduleClickListener = (v) -> {
        final Context context = fragment;
        boolean eventCachedForUser = PidDetailsFragment.isEventCachedForUser(context);

        if (eventCachedForUser) {
            new AlertDialog.Builder(context).setTitle(StringResourceIds2.schedule_event_disabled_alert_title)
                    .setMessage(StringResourceIds2.schedule_event_disabled_alert_message)
                    .setPositiveButton(StringResourceIds2.close, (dialog, which) -> {
                        // Nothing to do
                    }).create().show();
        } else {
            new AlertDialog.Builder(context).setTitle(StringResourceIds2.schedule_event_disabled_unregistered_alert_title).setMessage(
                    context.getString(StringResourceIds2.schedule_event_disabled_unregistered_alert_message_x,
                            "")).setNegativeButton(
                    StringResourceIds2.schedule_event_disabled_unregistered_negative_button, (dialog, which) -> {
                    }).setPositiveButton(StringResourceIds2.schedule_event_disabled_unregistered_positive_button,
                    (dialog, which) -> {
                        String registrationLink = PidCache.getInstance(context).getRegistrationLink(
                                AppStorage.getCurrentDbName());
                        if (!TextUtils.isEmpty(registrationLink)) {
                            AppUtils.openBrowser(context, registrationLink, false);
                        }
                    }).create().show();
        }
    };

    /**
     * The event serial is passed to the picker under "event_serial". The dialog is not shown while
     * the activity is finishing, so it is never attached to an activity that is going away.
     */
    public static void showReminderDialog(FragmentActivity fragment, long serial) {
        ReminderPickerFragment dialog = new ReminderPickerFragment();
        Bundle args = new Bundle();
        args.putLong("event_serial", serial);
        dialog.setArguments(args);

        if (!fragment.isFinishing()) {
            dialog.show(fragment.getSupportFragmentManager(), "dialog");
        }
    }

    protected void bindFriendsCount(ViewCache cache, int friendsCount) {
        // The icon and number are shown only when counts are enabled and the count is positive;
        // for 0, both are hidden and the old text is not updated.
        boolean visible = friendsCountVisible && friendsCount > 0;

        setVisible(cache.findView(ViewIds.event_friends_count_icon), visible);

        TextView tv = (TextView) cache.findView(ViewIds.event_friends_count_number);
        setVisible(tv, visible);
        if (visible) {
            setText2(tv, Integer.toString(friendsCount));
        }
    }
}
