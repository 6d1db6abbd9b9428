/*
 * Binds category rows from a cursor into one-line rows and turns a row tap into navigation. The
 * short constructor builds a click listener that reads the serial stored on the tapped view. It
 * picks a destination path from the category type and from whether that category has children,
 * then posts a FragmentNavigator on the EventBus. bindView stores that serial with bindTag so the
 * listener can find it, and reads the serial, record count, name and image URL from cursor columns
 * 0 to 3.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ConfigValues;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.CategoryBase;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cursor adapter.
 */
public class CategoryCursorAdapter extends RowAdapter {

    /**
     * The category type.
     */
    private String categoryType;

    /**
     * The title column.
     */
    private String titleColumn;

    /**
     * The subtitle column.
     */
    private String subtitleColumn;

    /**
     * Constructor.
     *
     * @param context  context.
     * @param c        cursor.
     * @param category category.
     */
    public CategoryCursorAdapter(final Context context, final Cursor c, final String category) {
        // Delegates to the listener-taking constructor; the anonymous listener captures context
        // and category, so the category type decides the navigation for every row of this adapter.
        this(context, c, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // The tag is the row serial as a Long, put there by bindTag in bindView.
                final Long serial = (Long) v.getTag();
                // A true result sends the user to the sub-category path for the same type, false
                // to the path listing that category's records.
                final boolean category2 = new CategoryBase(category, serial).hasChildren2(context);

                // For example "venue_category" with serial 7 and no children yields "/venues", and
                // the Nav below carries category "7".
                if (category.equals("event_category")) {
                    if (category2) {
                        url = "/event_category";
                    } else {
                        url = "/events";
                    }
                } else if (category.equals("venue_category")) {
                    if (category2) {
                        url = "/venue_category";
                    } else {
                        url = "/venues";
                    }
                } else if (category.equals("event_type_category")) {
                    if (category2) {
                        url = "/index_category";
                    } else {
                        url = "/indexes";
                    }
                }

                // Any other category type leaves url empty, so the tap does nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Nav nav = new Nav(url);
                // The serial is passed to the Nav as its decimal string.
                nav.setCategory(String.valueOf(serial));
                EventBus.post(new FragmentNavigator(nav));
            }
        }, category);

    }

    /**
     * Constructor.
     *
     * @param context              context.
     * @param c                    cursor.
     * @param onCategorySelectedLs listener.
     * @param category             category.
     */
    public CategoryCursorAdapter(Context context, Cursor c, View.OnClickListener onCategorySelectedLs, String
            category) {
        super(context, c, onCategorySelectedLs);
        // Kept for bindView, which chooses the thumbnail placeholder from it.
        categoryType = category;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Apply base bind
        super.bindView(view, context, cursor);

        // Hide favorite
        view.findViewById(ViewIds.favorite).setVisibility(View.GONE);
        final ImageView thumbView = (ImageView) view.findViewById(ViewIds.thumbnail);
        final TextView titleView = (TextView) view.findViewById(ViewIds.title);

        // Bind the section header
        List<String> dividerFields = new ArrayList<String>(1);
        // The cursor's "section" column is the field handed to the header binder as the divider
        // key.
        dividerFields.add("section");
        bindHeaderWithSubtitle(context, view, cursor, dividerFields, titleColumn, subtitleColumn);

        // Save the serial in the tag
        final long serial = cursor.getLong(0);
        // Column 0 is the serial; it goes on the view tag for the click listener.
        bindTag(view, serial);

        // Display the thumbnail
        if (ConfigValues.showCategoryRowThumbnail()) {
            thumbView.setVisibility(View.VISIBLE);
            // Select the placeholder
            Drawable placeholder = null;
            // Placeholder type follows the category type, with GENERIC for anything unrecognised;
            // the same drawable serves the -1 row and the image loader.
            if (categoryType.equals("event_category")) {
                placeholder = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.EVENT);
            } else if (categoryType.equals("event_type_category")) {
                placeholder = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.INDEX);
            } else if (categoryType.equals("venue_category")) {
                placeholder = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.VENUE);
            } else {
                placeholder = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.GENERIC);
            }
            // Serial -1 marks a row with no image to fetch, so only the placeholder is shown;
            // other rows load the URL in column 3.
            if (serial == -1) {
                thumbView.setImageDrawable(placeholder);
            } else {
                ImageUtil.ImageLoader il = ImageUtil.ImageLoader.intoUrl(thumbView, cursor.getString(3));
                il.setPlaceholder(placeholder);
                il.load();
            }
        } else {
            thumbView.setVisibility(View.GONE);
        }

        // Bind the name
        // Update category name to display the amt of records
        String categoryName = cursor.getString(2);
        // Unless the config hides counts, column 1 is appended when non-negative: name "Jazz" with
        // 12 gives "Jazz (12)", while -1 leaves "Jazz" unchanged.
        if (!ConfigValues.subCategoryRecordsAmtInCellHide()) {
            int amount = cursor.getInt(1);
            if (amount >= 0) {
                categoryName += " (" + amount + ")";
            }
        }
        titleView.setText(categoryName);
    }

    @Override
    protected int getItemLayout(Cursor c) {
        // Every category row uses the single-line layout regardless of the cursor contents.
        return LayoutIds.row_1line;
    }
}
