/*
 * Assembles a SQLite SELECT over the event table from optional filters set through chained
 * setters, then hands the statement and its bound arguments to a QueryBuilder. buildQuery appends
 * the column list, then every join, then a WHERE 1 anchor followed by AND conditions, then GROUP
 * BY event.serial and an optional ORDER BY. This order is fixed because SQL needs the joins before
 * WHERE. Several branches depend on whether the Allowed, event_top_filter_links and
 * event_category_closure tables exist and on config flags, so the same settings can yield
 * different SQL on different databases. createQuery wraps the built query in a CursorLoader bound
 * to the application context.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.RectF;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.ToggleState;

import app.config.ConfigValues;

import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.GeoUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 * Query builder for creating event related queries
 * 
 */
public class EventQueryBuilder {
    
    
    /**
     * Null adds no time condition; only NOW and FUTURE add one in buildQuery.
     */
    Event2.TimeRelation timeFilter;
    /**
     * When non-null, buildQuery limits venue coordinates to a box that GeoUtils computes around
     * this point with radius.
     */
    Location location;
    double radius = -1;
    boolean showWhatsOn = false;
    boolean parentOnly = false;
    /**
     * Raw SQL inserted after the joins and before WHERE, so it must be text valid at that spot,
     * such as a further JOIN.
     */
    String customClause;
    /**
     * Null means no serial limit; otherwise the values are comma-joined into an IN list.
     */
    Long[] serials;
    /**
     * Read only when parentOnly is false; true drops the event_event_links join and its IS NULL
     * rule, so child events stay in the result.
     */
    boolean childFilter = false;
    /**
     * -1 means no price condition, 0 keeps free events and 1 keeps priced events; any other value
     * adds nothing.
     */
    int priceFilter = -1;
    
    /**
     * Comma-separated category ids pasted into IN lists as they are; a value containing a comma
     * may switch the query to the per-root AND filter (see category2Required).
     */
    String categoryIds;
    /**
     * Values above -1 join the category closure and keep events linked to any category whose
     * closure row names this parent.
     */
    private long categoryParentRef = -1;
    /**
     * Values above -1 keep events that overlap the last withinSeconds seconds up to now.
     */
    private long withinSeconds = -1;
    String orderBy;
    
    /**
     * Comma-separated top filter refs matched against event.top_filter_ref.
     */
    String filterIds;
    /**
     * -1 means none; otherwise matched through event_top_filter_links when that table exists, else
     * through event.top_filter_ref.
     */
    long topFilterRef = -1;
    /**
     * Start of a [startDate, endDate) window on event.time_start; endDate alone has no effect.
     */
    Date startDate;
    Date endDate;
    
    Context context;
    
    public EventQueryBuilder(){
        // Kept for createQuery, which hands it to the CursorLoader.
        context = Controller.getAppContext();
        
    }

    public EventQueryBuilder setTimeFilter(Event2.TimeRelation timeFilter) {
        this.timeFilter = timeFilter;
        return this;
    }

    public EventQueryBuilder setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public EventQueryBuilder setTopFilterRef(long topFilterRef) {
        this.topFilterRef = topFilterRef;
        return this;
    }

    public EventQueryBuilder setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }
    
    
    
    public EventQueryBuilder setOrderBy(String orderBy){
        this.orderBy = orderBy;
        return this;
    }
    
    public EventQueryBuilder setParentOnly(boolean parentOnly){
        this.parentOnly = parentOnly;
        return this;
    }

    public EventQueryBuilder setWithinSeconds(long withinSeconds){
        this.withinSeconds = withinSeconds;
        return this;
    }
    
    public EventQueryBuilder setShowWhatsOn(boolean showWhatsOn){
        this.showWhatsOn = showWhatsOn;
        return this;
    }
    
    public EventQueryBuilder setCategoryIds(String categoryIds){
        this.categoryIds = categoryIds;        
        
        return this;
    }
    
    public EventQueryBuilder setCategoryParentRef(long categoryParentRef){
        this.categoryParentRef = categoryParentRef;
        
        return this;
    }
    
    public EventQueryBuilder setRadius(double radius){
        this.radius = radius;
        
        return this;
    }
    
    /**
     * Builds a fresh QueryBuilder on each call from the current fields; the only field it changes
     * is endDate, which gets a default when startDate is set without one.
     */
    public QueryBuilder buildQuery(){
        QueryBuilder qb = new QueryBuilder();

        // Computed up front because the WHERE section reads it; it stays null and unread when no
        // location is set.
        RectF boundingRect = null;
        if(location != null){
            boundingRect = GeoUtils.boundsAround(location, radius);
        }
        
        boolean allowedTableExists = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
        // When the Allowed table exists, its allowed column is selected and joined, and invisible
        // events are excluded near the end of the WHERE section.
        String allowedFields = allowedTableExists ? ", allowed" : "";
        
        qb.append("SELECT DISTINCT "
                + Event2.eventColumns().joinNames() + allowedFields
                + " FROM event");
       
        if (allowedTableExists) {
            qb.append(" JOIN Allowed ON id = event.serial AND type = 'event'");
        }

        // The AND-style multi-category filter below replaces the category ids join, so this flag
        // must be computed before any join is appended.
        boolean needsEventCategoryClosureJoinToFilterCategories = category2Required();
        
        // closure : Join event_category_closure if category id given
        if( categoryParentRef > -1){
            // The aliases eeclsub and closure are used by the closure.parent_ref condition in the
            // WHERE section, so this join and that condition must stay paired.
            qb.append(" JOIN event_event_category_links as eeclsub ON event.serial = eeclsub.event "
                    + " JOIN event_category_closure AS closure ON eeclsub.event_category = closure.child_ref ");
        }
        
        if(!needsEventCategoryClosureJoinToFilterCategories) {
    
            // categories : Join event_event_category_links if (non-empty) category ids given
            // closure: categories join not used with new closure
            if (! TextUtils.isEmpty(categoryIds)) {
                // An event linked to several of the listed categories yields one row per link;
                // GROUP BY event.serial at the end collapses them.
                qb.append(" JOIN event_event_category_links ON event.serial = event_event_category_links.event AND event_event_category_links.event_category IN (" + categoryIds + ")");
                qb.append(" JOIN event_category ON event_category.serial = event_event_category_links.event_category");
            }
        }
        
        // Category colour: join the event's category so its background colour can be selected
        boolean enableCategColour = ConfigValues.enableCategoryColorInSchedule();
        if (enableCategColour) {
            boolean allowLeftJoin = ConfigValues.categoryColorInScheduleAllowLeftJoin();
            // One config flag chooses between LEFT and inner joins for both colour joins together.
            if (allowLeftJoin) qb.append(" LEFT");
            qb.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
            if (allowLeftJoin) qb.append(" LEFT");
            qb.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category");
        }
        
        // Venue Joins : left join
        qb.append(" LEFT JOIN venue ON event.venue = venue.serial");
        // Venue joins are LEFT so that events without a venue stay in the result, unless the
        // location box later requires venue coordinates.
        qb.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");


        // Child Events : left join to event_event_links to find any parent (filtered below by null)
        if (parentOnly) {
            // Together with the IS NULL rule added later, this keeps events that appear as
            // event_parent in no link, which means events with no children.
            qb.append(" LEFT JOIN event_event_links ON event_event_links.event_parent = event.serial");
        } else if (!childFilter){
            // Together with the IS NULL rule added later, this keeps events that are nobody's
            // event_child, which means top-level events.
            qb.append(" LEFT JOIN event_event_links ON event_event_links.event_child = event.serial");
        }

        // Top Filter
        boolean ttable = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "event_top_filter_links");
        // If the link table is missing, the same topFilterRef is matched against
        // event.top_filter_ref in the WHERE section instead.
        if (topFilterRef != -1 && ttable) {
            qb.append(" JOIN event_top_filter_links ON event_top_filter_links.event = event.serial AND event_top_filter_links.top_filter = " + topFilterRef);
        }

        // Custom clauses
        if (!TextUtils.isEmpty(customClause)) {
            qb.append(customClause);
        }

        // An always-true anchor, so every later condition can begin with AND whatever subset of
        // filters is set.
        qb.append(" WHERE 1");
        
        
        // Show Whats On -flag
        if(showWhatsOn){
            qb.append(" AND event.show_whatson=1");
        }
        
        if(timeFilter != null){
            switch (timeFilter){
                case NOW:
                    // datetime('now') is SQLite's current UTC time, so NOW keeps events running at
                    // query time and FUTURE keeps those not started yet.
                    qb.append(" AND event.time_start <= datetime('now') AND event.time_stop >= datetime('now')");
                    break;
                case FUTURE:
                    qb.append(" AND event.time_start > datetime('now')");
                    break;
                default:
                    break;
            }
        }
        
        if(startDate != null){
            // The numbered ?1 and ?2 work only because nothing adds a placeholder before them.
            // Later bare ? placeholders take the next numbers, so the addArg calls must follow the
            // order in which placeholders are appended.
            qb.append(" AND event.time_start >= ?1 AND event.time_start < ?2");
            qb.addArg(DateUtils2.formatUtcDateTime(startDate));
            if(endDate == null){
                // A missing end defaults to 24 hours after the start, e.g. a start of 10:00 gives
                // an end of 10:00 the next day. The value is stored in the field, so later builds
                // reuse it.
                endDate = new Date(startDate.getTime() + DateUtils.DAY_IN_MILLIS);
            }
            qb.addArg(DateUtils2.formatUtcDateTime(endDate));
        }
        
        if (topFilterRef != -1 && ! ttable) {
            qb.append(" AND event.top_filter_ref=" + topFilterRef);
        }
        if (TextUtils.isEmpty(filterIds) == false) {
            qb.append(" AND event.top_filter_ref IN (" + filterIds + ")");
        }

        if( categoryParentRef > -1){
            qb.append(" AND closure.parent_ref = ?");
            qb.addArg(categoryParentRef+"");
        }
        
        if (needsEventCategoryClosureJoinToFilterCategories) {
            // For every root category (parent_ref 0 or NULL), the CASE scores 0 when none of the
            // requested ids sits under that root, 1 when the event links directly to a requested
            // id under it, and -5000000 otherwise. The sum must exceed 0, so ids under one root
            // combine with OR and different roots combine with AND. Example: with ids under roots
            // A and B, an event matching only A scores 1 - 5000000 and fails, while one matching
            // both scores 2 and passes.
            qb.append(" AND (SELECT Sum(CASE "
                + "                     WHEN (SELECT Count() "
                + "                           FROM   event_category_closure AS closure "
                + "                           WHERE  ec.serial = closure.parent_ref "
                + "                                  AND closure.child_ref IN (" + categoryIds + ")) ==  0 "
                + "                     THEN  0 "
                + "                     WHEN (SELECT Count() "
                + "                           FROM   event_category_closure AS closure "
                + "                                  JOIN event_event_category_links AS eecl_filter "
                + "                                    ON closure.child_ref = "
                + "                                       eecl_filter.event_category "
                + "                                       AND eecl_filter.event = event.serial "
                + "                           WHERE  ec.serial = closure.parent_ref "
                + "                                  AND closure.child_ref IN (" + categoryIds + ")) > 0 "
                + "                     THEN 1 "
                + "                     ELSE -5000000 "
                + "                   end) "
                + "        FROM   event_category AS ec "
                + "       WHERE  ( ec.parent_ref = 0 "
                + "                 OR ec.parent_ref IS NULL )) > 0");
        }

        if (enableCategColour) {
            // Rows from the colour joins whose category has no background colour are dropped; an
            // event stays in the result if any of its category rows has one.
            qb.append(" AND main_event_category.background_color IS NOT NULL");
        }

        if (location != null) {
            // Each pair of edges is ordered into min and max before use, so the range holds
            // whichever way the rectangle is oriented. x is longitude and y is latitude, and the
            // numbers are written into the SQL as float text.
            qb.append(" AND " + "venue.gps_long" + " >= "
                    + (boundingRect.left < boundingRect.right ? boundingRect.left : boundingRect.right) + " AND "
                    + "venue.gps_long" + " <= "
                    + (boundingRect.left < boundingRect.right ? boundingRect.right : boundingRect.left) + " AND "
                    + "venue.gps_lat" + " >= "
                    + (boundingRect.top < boundingRect.bottom ? boundingRect.top : boundingRect.bottom) + " AND "
                    + "venue.gps_lat" + " <= "
                    + (boundingRect.top < boundingRect.bottom ? boundingRect.bottom : boundingRect.top));
        }
        
        if(priceFilter != -1){
            if(priceFilter == 0){
                // Free means an empty, 'Free', '0' or NULL price; the paid branch below is its
                // exact complement.
                qb.append(" AND (price=''");
                    qb.append(" OR price='Free'");
                    qb.append(" OR price='0'");
                    qb.append(" OR price IS NULL)");
            }else if(priceFilter == 1){
                qb.append(" AND (price<>''");
                    qb.append(" AND price<>'Free'");
                    qb.append(" AND price<>'0'");
                    qb.append(" AND price IS NOT NULL)");
            }

        }
        
        // event serials
        if(serials != null){
            // An empty array produces IN (), which SQLite accepts and which matches no event.
            qb.append(" AND event.serial IN ("+ TextUtils.join(",", serials) +")");
        }

        // parent or child rules
        if (parentOnly) {
            qb.append(" AND event_event_links.event_parent IS NULL");
        } else if (!childFilter) {
            qb.append(" AND event_event_links.event_child IS NULL");
        }

        // sharelisting toggle
        if (allowedTableExists) {
            // Drops events whose Allowed row carries the invisible toggle value.
            qb.append(" AND event.serial NOT IN (SELECT id FROM Allowed WHERE allowed = " + ToggleState.invisible.getColumnValue() +
                    " AND type = 'event')");
        }
        
        //events within seconds
        if( withinSeconds > -1){
            // The window is [now - withinSeconds, now]. An event passes if it started before now
            // and ends after the window start, e.g. 3600 keeps anything running at some point in
            // the last hour.
            long makeStartTime = System.currentTimeMillis() - (withinSeconds * 1000);
            Timestamp start = new Timestamp(makeStartTime);
            Timestamp end = new Timestamp(System.currentTimeMillis());
            qb.append(" AND event.time_start < ?");
            qb.append(" AND event.time_stop > ?");
            // The end time is added first because the time_start placeholder is appended first.
            qb.addArg(DateUtils2.formatUtcDateTime(end));
            qb.addArg(DateUtils2.formatUtcDateTime(start));
        }
        
        // Collapses the duplicate rows produced by the category and link joins into one row per
        // event.
        qb.append(" GROUP BY event.serial");
        
        // handle order by
        if (!TextUtils.isEmpty(orderBy)) {
            // Appended as it is, so the text may name any alias joined above, such as venue or
            // main_event_category.
            qb.append(" ORDER BY " + orderBy);
        }        
        
        return qb;
    }
    
    
    /**
     * Set the serials to limit to
     * @param serials
     */
    public EventQueryBuilder setSerials(Long[] serials){
        this.serials = serials;
        return this;
    }
    
    /**
     * Set the serials to limit to
     * @param coll
     */
    public EventQueryBuilder setSerials(Collection<Long> coll) {
        // Copies the collection into an array; duplicates are kept and only repeat inside the IN
        // list.
        this.serials = coll.toArray(new Long[coll.size()]);
        return this;
    }
    
    public EventQueryBuilder setPriceFilter(int priceFilter){
        this.priceFilter = priceFilter;
        
        return this;
    }
    
    
    public EventQueryBuilder setChildFilter(boolean childFilter) {
        this.childFilter = childFilter;
        return this;
    }
    
    public com.selbero.azimov.util.CursorLoader createQuery() {
        // The SQL is built at this moment, so setters called afterwards do not affect the loader.
        return new com.selbero.azimov.util.CursorLoader(context, buildQuery());
    }

    // Several category ids are filtered through the category closure table when configured and available
    private boolean category2Required() {
        // A single id has no comma and never takes this path; e.g. '3,7' with the AND flag on and
        // the closure table present returns true.
        boolean isMultipleCategIds = categoryIds != null && categoryIds.contains(",");
        boolean need2 = isMultipleCategIds
                && ConfigValues.scheduleCategoryFilterAnd();
        return need2 && DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "event_category_closure");
    }

}
