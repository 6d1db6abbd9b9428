/*
 * Binds event-type cursor rows into three-line row views: title, a subtitle taken from the
 * subtitle, linked entity or category columns, an event count, a thumbnail, a highlight
 * background, a favorite toggle and a top-right icon. bindView drives each row, and bindSection
 * picks one of three header modes from the flags set through the setters, so set those flags
 * before rows are bound. The thumbnail loader is told about each new view, each bind and each
 * getView call. getSectionColumn looks at the first row's sort order to decide whether rows are
 * sectioned by the name index.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.model.ThemeManager.DrawableBuilder;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ViewCache;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for event types
 */
public class EventTypeAdapter extends RowAdapter {

    // The extra columns used when grouping by header
    protected List<String> extraColumns;

    // Should section headers be shown
    protected boolean showSectionHeader;

    // The group name used for the row headers
    protected String groupName;

    // Should the row be grouped by header
    protected boolean groupByHeader;

    // Should we sort by the name index
    protected boolean sortByName = true;

    // Loads the row thumbnails
    private ImageLoader rowCache = new ImageLoader();

    // Placeholder thumbnail
    protected Drawable defaultThumbnail;

    // The top right image column index (or -1)
    protected int topRightImageColumn;

    /**
     * Constructor
     */
    public EventTypeAdapter(FragmentActivity frag, View.OnClickListener headerListener, String headerText) {
        // The adapter starts with no cursor, and the header click listener is handed to the base
        // class; fragment is an inherited field.
        super(frag, null, headerListener);
        this.fragment = frag;

        // Room for the two columns added here; addExtraColumn can add more, placing them in front.
        extraColumns = new ArrayList<String>(2);
        extraColumns.add("event_type_event_type_category_links__group_name");

        // The category-name column is only used when subcategory headers are enabled, and
        // bindSubtitle checks the same setting before reading it.
        if (ConfigValues.enableSubcategoryListHeaders()) {
            extraColumns.add("event_type_category__name");
        }
        // indexOfName may return -1, and bindView only reads this column when the index is above
        // 0, so index 0 also counts as absent.
        topRightImageColumn = EventType.getColumns().indexOfName("event_type.top_right_image_url");
    }

    public EventTypeAdapter(FragmentActivity frag, String headerText) {
        // The default header listener reads the clicked view's tag as a Long id, builds an
        // EventType from it and queues its background task.
        this(frag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long id = (Long) v.getTag();
                EventType eventType = new EventType(id);
                eventType.queueBackgroundTask();
            }
        }, headerText);
    }

    /**
     * Constructor
     */
    public EventTypeAdapter(FragmentActivity frag, boolean groupByHeader, String headerText) {
        // Chaining through the two-argument constructor installs the default header click listener
        // before the grouping flag is stored.
        this(frag, headerText);
        this.fragment = frag;
        this.groupByHeader = groupByHeader;
    }

    /**
     * Bind the views
     */
    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View v, Context context, Cursor data) {
        // The base class binds its part of the row first; everything below then fills the
        // row-specific views.
        super.bindView(v, context, data);

        // Tells the thumbnail loader about each row bind.
        rowCache.onScrollTick();

        ViewCache holder = getViewHolder(v);
        // Each column index is looked up by name from the EventType column set on every bind.
        long entryId = data.getLong(EventType.getColumns().indexOfName("_id"));
        String name = data.getString(EventType.getColumns().indexOfName("event_type.name"));
        String url = data.getString(EventType.getColumns().indexOfName("event_type.picture_url"));
        // Only a display_style of exactly 1 highlights the row; 0 or any other value gets the
        // normal background.
        boolean highlight = data.getInt(EventType.getColumns().indexOfName("event_type.display_style")) == 1;
        String detailsDisplayType = data.getString(EventType.getColumns().indexOfName("event_type.details_display_type"));

        // Built from the id alone, for use by the favorite view and the thumbnail loader.
        EventType eventType = new EventType(entryId);

        // Top right icon
        String topRightIcon = topRightImageColumn > 0 ? data.getString(topRightImageColumn) : null;

        // Stores the row id on the view through the base class.
        bindTag(v, entryId);

        // Headers are bound before the row contents so the header layout reflects this row's
        // position in the cursor.
        bindSection(context, v, data, entryId);

        bindFavorite(v, eventType);

        // Bind the name
        setText2((TextView) holder.findView(ViewIds.title), name);

        // Bind the subtitle (or category)
        bindSubtitle(holder, data);

        // Uses the subtitle2 view for the event count.
        bindEventCount(context, holder, data);

        // Bind the thumbnail
        bindThumbnail(context, holder, eventType, url, detailsDisplayType);

        // Handle row highlight
        setHighlighted(holder, highlight);

        // A null icon name, used when the column is absent, is passed through and handled by
        // bindTopRightIcon.
        bindTopRightIcon(context, holder, topRightIcon);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The base class inflates the view, and the thumbnail loader is then told a frame has
        // passed.
        View v = super.newView(context, cursor, parent);

        rowCache.onFrame();

        return v;
    }

    /**
     * Rows use the 3 line layout
     */
    @Override
    protected int getItemLayout(Cursor c) {
        // Every row uses the three-line layout, whatever the cursor holds.
        return LayoutIds.row_3lines;
    }

    /**
     * Attach the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        // Hands the loader the view passed in by the list, not the returned one; it is null when
        // the base class created a new row.
        rowCache.markAttached(convertView);
        return rowView;
    }

    /**
     * Group the rows by header
     */
    public void setGroupByHeader(boolean groupByHeader) {
        this.groupByHeader = groupByHeader;
    }

    /**
     * Section by the name index
     */
    public void setSortByName(boolean sortByName) {
        this.sortByName = sortByName;
    }

    /**
     * Get the section column to split by
     */
    @Override
    protected int getSectionColumn(Cursor c) {

        // Stays false for an empty cursor or an empty sort_order on the first row.
        boolean sortByOrderColumn = false;

        if (c != null) {
            int position = c.getPosition();

            // Only the first row's sort_order is checked; a value there means the rows follow an
            // explicit order rather than name sections.
            if (c.moveToFirst()) {
                String colStr = c.getString(EventType.getColumns().indexOfName("event_type.sort_order"));
                if (!TextUtils.isEmpty(colStr)) {
                    sortByOrderColumn = true;
                }
            }

            // move is relative, so after moveToFirst at 0 a saved position of 5 returns the cursor
            // to row 5 for the caller.
            c.move(position);
        }

        // Example: an empty first sort_order with sortByName true sections on name_index; a first
        // sort_order of "3" uses the base section column.
        if (!sortByOrderColumn && sortByName) {
            return EventType.getColumns().indexOfName("event_type.name_index");
        } else {
            return super.getSectionColumn(c);
        }
    }

    /**
     * Should the section header be shown
     */
    public void setShowSectionHeader(boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
    }

    /**
     * The group name that was requested. This is used to group
     * EventType rows by group name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Bind the section
     */
    protected void bindSection(Context context, View v, Cursor data, long entryId) {
        // Group-by-header wins over the other two modes; then a set group name, then
        // showSectionHeader.
        if (groupByHeader) {
            if (TextUtils.isEmpty(groupName)) {
                // The default is written back to the field, so later rows reuse it without calling
                // SemanticStrings again.
                groupName = SemanticStrings.defaultGroupName();
            }
            bindHeader(context, v, data, extraColumns, groupName);
        } else if (!TextUtils.isEmpty(groupName)) {
            // A group name without grouping gives a simple header carrying that name.
            bindHeaderSimple(context, v, data, groupName);
        } else if (showSectionHeader) {
            // Headers that split rows by favorite active status, as bindHeader works out.
            bindHeader(v, data, entryId);
        }
    }

    /**
     * Bind the thumbnail, if one exists
     */
    protected void bindThumbnail(Context context, ViewCache holder, EventType eventType, String url,
            String detailsDisplayType) {
        ImageView thumbView = (ImageView) holder.findView(ViewIds.thumbnail);
        if (thumbView != null) {
            // The display type from the row decides whether thumbnails are shown; hidden
            // thumbnails are not loaded.
            if (ConfigValues.showsThumbnail(detailsDisplayType)) {
                setVisible(thumbView, true);
                // The loader is keyed by the event type's serial and shows the shared placeholder
                // until the image at url arrives.
                rowCache.load(eventType.getSerial(), thumbView, url, getDefaultThumbnail(context, eventType));
            } else {
                setVisible(thumbView, false);
            }
        }
    }

    /**
     * Bind the event count
     */
    protected void bindEventCount(Context context, ViewCache holder, Cursor data) {
        TextView eventCount = (TextView) holder.findView(ViewIds.subtitle2);

        // The count shows only when both settings are on and the row's count is above zero; in
        // every other case the view is hidden.
        if (ConfigValues.showIndexRowSubtitle2()) {
            int eventCountInt = 0;
            if (ConfigValues.showIndexRowSubtitle2() && ConfigValues.indexShowEventCount()) {
                eventCountInt = data.getInt(EventType.getColumns().indexOfName(
                        "'event_type.event_count'"));
            }

            if (eventCountInt > 0 && ConfigValues.indexShowEventCount()) {
                // Example: a count of 3 picks the plural form for 3 and formats it with 3; a count
                // of 0 hides the view.
                setText2(eventCount,
                        context.getResources().getQuantityString(
                                com.selbero.azimov.PluralIds.x_events,
                                eventCountInt,
                                Integer.valueOf(eventCountInt)));
                setVisible(eventCount, true);
            } else {
                setVisible(eventCount, false);
            }
        } else {
            setVisible(eventCount, false);
        }
    }

    /**
     * Bind the subtitle
     */
    protected void bindSubtitle(ViewCache holder, Cursor data) {
        String categoryName = null;
        int categoryIndex = EventType.getColumns().indexOfName("event_type_category__name");
        // Read only when the column exists and subcategory headers are enabled, so it stays null
        // otherwise.
        if (-1 != categoryIndex && ConfigValues.enableSubcategoryListHeaders()) {
            categoryName = data.getString(categoryIndex);
        }

        TextView subtitle = (TextView) holder.findView(ViewIds.subtitle);

        if (ConfigValues.showEventTypeSubtitle()) {
            String entityName = "";
            // entity_name is looked up on the cursor itself, as it comes from an extra linked
            // entity; getColumnIndex gives -1 when absent.
            int entityNameIndex = data.getColumnIndex("entity_name");

            // Pull from additional linked entity type
            if (entityNameIndex > -1) {
                entityName = data.getString(entityNameIndex);
            }

            String subtitleStr = data.getString(EventType.getColumns().indexOfName("event_type.subtitle"));

            // Fallback order: the row's own subtitle, then the linked entity name, then the
            // category list.
            if (TextUtils.isEmpty(subtitleStr)) {
                if (!TextUtils.isEmpty(entityName)) {
                    subtitleStr = entityName;
                } else if (!TextUtils.isEmpty(categoryName)) {
                    subtitleStr = "";
                    // Categories arrive comma-joined; each is added only if not already in the
                    // built string.
                    String[] categoryNames = categoryName.split(",");

                    // Strip out dups
                    for (String category : categoryNames) {
                        // Example: "Music,Art,Music" gives "Music", then "Music, Art", and the
                        // last "Music" is found in the split result and skipped.
                        if (!ArrayUtils.containsString(subtitleStr.split(","), category.trim(), true)) {
                            if (!TextUtils.isEmpty(subtitleStr)) {
                                subtitleStr += ", ";
                            }
                            subtitleStr += category;
                        }
                    }
                }
            }

            // An empty result hides the subtitle so the row does not show a blank line.
            if (!TextUtils.isEmpty(subtitleStr)) {
                setText2(subtitle, subtitleStr);
                setVisible(subtitle, true);
            } else {
                setVisible(subtitle, false);
            }
        } else {
            setVisible(subtitle, false);
        }
    }

    /**
     * Get the default thumbnail place holder
     */
    protected Drawable getDefaultThumbnail(Context context, EventType eventType) {
        // Built once from the first row's category type and reused for every later row, whatever
        // that row's category.
        if (defaultThumbnail == null) {
            defaultThumbnail = ViewUtil.placeholderDrawable(context, eventType.getCategoryType());
        }
        return defaultThumbnail;
    }

    /**
     * Bind the header, if one exists for this row
     */
    protected void bindHeader(View v, Cursor data, long entryId) {
        ViewCache holder = getViewHolder(v);
        LinearLayout headerLayout = (LinearLayout) holder.findView(ViewIds.header_layout);

        if (headerLayout != null) {
            int position = data.getPosition();
            int activeStatus = EventTypeFavorites.getActiveStatus(entryId);
            // The first row always gets a header; a later row gets one only when its favorite
            // active status differs from the row above.
            boolean showHeader = (position <= 0);
            if (!showHeader) {
                // Steps back one row to read the previous id, then restores the position so the
                // caller's cursor is left where it was.
                data.moveToPrevious();
                showHeader = (EventTypeFavorites.getActiveStatus(data
                        .getLong(EventType.getColumns().indexOfName("_id"))) != activeStatus);
                data.moveToPosition(position);
            }

            if (showHeader) {
                // Recycled rows may still hold an earlier header, so it is cleared before adding
                // the new one.
                headerLayout.removeAllViews();
                // Example: statuses 1, 1, 0 on rows 0 to 2 give headers on rows 0 and 2, labelled
                // with the header label plus " 1" and " 0".
                String headerName = SemanticStrings.headerLabel() + " "
                        + activeStatus;
                ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(
                        context, headerName);
                // context and horizontalMargin are inherited fields, so the header matches the
                // row's side margins.
                headerBuilder.setSidePadding(horizontalMargin);
                headerLayout.addView(headerBuilder.build(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                setVisible(headerLayout, true);
            } else {
                setVisible(headerLayout, false);
            }
        }
    }

    /**
     * Handle highlight style
     */
    @SuppressWarnings("deprecation")
    protected void setHighlighted(ViewCache holder, boolean highlight) {
        View background = holder.findView(ViewIds.content_layout);
        if (highlight) {
            // Builds a new highlight drawable from the color resource on each bind; unhighlighted
            // rows take the base row background.
            DrawableBuilder builder = DrawableBuilder.create(context);
            builder.withResource(ColorResources.index_row_highlight);
            setBackgroundValue(background, builder.build());
        } else {
            setBackgroundValue(background, getRowBackground(context));
        }
    }

    /**
     * Bind the favorite view
     */
    protected void bindFavorite(View v, EventType eventType) {
        FavoriteView favoriteView = (FavoriteView) v.findViewById(ViewIds.favorite);
        // The layout must hold a favorite view, since it is cast and bound without a null check.
        favoriteView.bind(eventType, "", fragment, ConfigValues.enableFavoriteSeparatorFor("index"));
    }

    /**
     * Add an extra column to model, if you have extended this adapter
     */
    public void addExtraColumn(String col) {
        // Inserts at the front, so added columns come before the group-name column when bindHeader
        // groups rows.
        extraColumns.add(0, col);
    }

    /**
     * Bind the top right icon, if one exists
     */
    protected void bindTopRightIcon(Context context, ViewCache holder, String iconName) {
        // The icon shows only when the name resolves to a drawable; otherwise the view is hidden.
        Drawable drawable = ResourceUtils.getResourceDrawable(context, iconName);
        View imageView = holder.findView(ViewIds.top_right_icon);
        if (drawable != null) {
            setVisible(imageView, true);
            loadImage((ImageView) imageView, null, drawable);
        } else {
            setVisible(imageView, false);
        }
    }

}
