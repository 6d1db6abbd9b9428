/*
 * Binds filter categories into checkable rows, comparing each row against a set of selected
 * serials held by the caller. A row whose column 5 lists no serials shows a checkmark driven by
 * its own serial's membership in that set. A row that lists serials shows either an arrow or a
 * badge counting how many of them are selected. newView also stores the category type on each row
 * under tag_category_type.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter find adapter.
 */
public class CheckableCategoryAdapter extends RowAdapter {

    /**
     * The category type.
     */
    private String categoryType;

    /**
     * The checked list.
     */
    private Set<Long> selectedIds = new HashSet<Long>();

    /**
     * Constructor.
     *
     * @param context the context.
     * @param category the category.
     * @param onCategorySelectedLs listener.
     * @param checked checked items.
     */
    public CheckableCategoryAdapter(final Context context,
            final String category,
            final View.OnClickListener onCategorySelectedLs,
            final Set<Long> checked) {
        super(context, null, onCategorySelectedLs);
        categoryType = category;
        // The set is held by reference, not copied, so changes the caller makes later are seen on
        // the next bind.
        this.selectedIds = checked;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        super.bindView(view, context, cursor);

        // Find views
        final ImageView icon = (ImageView) view.findViewById(ViewIds.thumbnail);
        final TextView text = (TextView) view.findViewById(ViewIds.title);
        final ImageButton checkmark = (ImageButton) view.findViewById(ViewIds.checkmark);
        final TextView selectionText = (TextView) view.findViewById(ViewIds.selection);
        final View arrow = view.findViewById(ViewIds.arrow);

        final long id = cursor.getLong(0);
        final String label = cursor.getString(2);
        final String step = cursor.getString(3);
        // Column 5 is a comma-separated list of serials tied to this row, such as "4,5,6"; an
        // empty value or "0" yields an empty set, which marks the row as a plain checkable item.
        final String selectedStr = cursor.getString(5);
        Set<Long> selected = new HashSet<Long>();
        if (TextUtils.isEmpty(selectedStr) || selectedStr.equals("0")) {
            selected.clear();
        } else {
            for (String st : TextUtils.split(selectedStr, ",")) {
                // Each piece must be a plain long; any other text throws NumberFormatException and
                // aborts the bind.
                selected.add(Long.parseLong(st));
            }
        }

        final String color = cursor.getString(6);

        // Set the serial ref on the view
        view.setTag(id);

        // Calculate color
        Integer colorHex = ViewUtil.parseHexColor(color);
        // Column 6 is a hex colour string; when it does not parse, the swatch is hidden so a
        // recycled row shows no old colour.
        if (colorHex != null) {
            setBackgroundValue(icon, new ColorDrawable(colorHex));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        //Prepare the texts
        text.setText(label);

        // Fetch the selected
        final Set<Long> ids = selected;
        // Counts how many of this row's serials are in the caller's selection.
        int amt = AppUtils.intersect(this.selectedIds, ids).size();
        // Empty set: the row itself is toggled, so the checkmark reflects whether its own serial
        // is selected, and the arrow and badge are hidden.
        if (selected.isEmpty()) {
            checkmark.setImageDrawable(ThemeManager.getDrawable(context,
                    DrawableIds.btn_checkmark));
            checkmark.setSelected(isSelected(id));
            checkmark.setVisibility(View.VISIBLE);
            selectionText.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        } else {
            // None selected shows the arrow only; some selected shows the badge and hides the
            // arrow.
            if (amt == 0) {
                selectionText.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                // Example: serials {4,5,6} with selection {5,6,9} gives amt 2 and the badge "2";
                // selection {4,5,6} gives amt 3, equal to the set size, so the badge shows the
                // "all" string.
                String sel = ids.size() != amt
                        ? Integer.toString(amt) : context.getString(StringResourceIds2.all);

                // Badge text colour and background are resolved from the current theme each time a
                // row binds.
                ThemeManager.IntBuilder textColorBuilder = ThemeManager.IntBuilder
                        .create(context);
                textColorBuilder.withResource(ColorResources.filters_selection_textColor);
                final int textColor = textColorBuilder.resolve();

                ThemeManager.DrawableBuilder background = ThemeManager.DrawableBuilder
                        .create(context);
                background.withResource(DrawableIds.filters_selection_bg);
                final Drawable bg = background.build();

                selectionText.setText(sel);
                selectionText.setTextColor(textColor);
                ResourceUtils.setBackgroundSafe(selectionText, bg);

                arrow.setVisibility(View.GONE);
                selectionText.setVisibility(View.VISIBLE);
            }
            // A row that lists serials never shows the checkmark, even if its own serial is in the
            // selection.
            checkmark.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // The type is stored once when the row view is created; recycled views keep it, since this
        // adapter's type never changes.
        view.setTag(ViewIds.tag_category_type, categoryType);
        return view;
    }

    @Override
    protected int getItemLayout(final Cursor c) {
        return LayoutIds.row_1or2lines_checkable;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Check if the element is selected.
     *
     * @param serial serial.
     * @return boolean.
     */
    protected boolean isSelected(final long serial) {
        // Reads the set given to the constructor; only rows with an empty serial list use this for
        // their checkmark.
        return selectedIds.contains(serial);
    }
}
