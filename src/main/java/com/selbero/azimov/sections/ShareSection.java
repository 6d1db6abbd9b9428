/*
 * Builds a vertical list of share rows, one for each display style named in the section's "share"
 * style option. The constructor parses and checks the names once. createView2 turns each surviving
 * style into a row through ShareRows, and getState hides the section when no style survived.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.util.ShareRows;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareSection extends BaseDetailsSection {

    /**
     * The display styles
     */
    private ArrayList<DetailsDisplayQueries.DisplayStyle> shares = new ArrayList<>();
    
    /**
     * Create the share section
     */
    public ShareSection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {

        super(typeCursor, activity, dataRow);

        /**
         * Parse out the individual options
         */
        try {
            // A missing or non-array share key throws JSONException, which is caught below; the
            // list then stays empty and the section hidden.
            final JSONArray jsonArray = styleOptions.getJSONArray("share");
            
            for (int i=0;i<jsonArray.length();i++) {
                // Names are upper-cased to match enum constant names, so an entry "sms" is looked
                // up as SMS; a fixed locale keeps the upper-casing the same on every device.
                final String style = jsonArray.getString(i).toUpperCase(Locale.CANADA);
                
                /**
                 * Get the valid options only
                 */
                try {
                    // Unknown names are logged and skipped; duplicates are kept, so they give
                    // repeated rows.
                    shares.add(DetailsDisplayQueries.DisplayStyle.valueOf(style));
                } catch (IllegalArgumentException ex) {
                    LogUtils.logWtf("ShareSection", "Style not found", ex);
                }
            }
            
        } catch (JSONException ex) {
            LogUtils.logVerbose("ShareSection", "ShareSection", ex);
        }
    }

    @Override
    protected View createView2(ViewGroup viewGroup) {
        /**
         * Add all the row sections themselves
         */
        final LinearLayout layout = new LinearLayout(viewGroup.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        
        /**
         * Add all the selected displays
         */
        for (DetailsDisplayQueries.DisplayStyle style : shares) {
            // Each row gets its own background drawable from the theme.
            final Drawable row = ThemeManager.getDrawable(context, DrawableIds.details_row_bg);
            final FragmentActivity activity = getFragmentHost();
            // With no host activity no rows are added, so the layout stays empty.
            if (activity != null) {
                layout.addView(ShareRows.createShareRow(activity, "", style, dataSource, 0, "Details", row));
            }
        }
        
        return layout;
    }

    @Override
    public ListSection.SectionState getState() {
        /**
         * Hidden when no share styles are configured
         */
        if (shares.isEmpty()) return ListSection.SectionState.HIDDEN;
        
        /**
         * Must be visible otherwise
         */
        return ListSection.SectionState.VISIBLE;
    }
}
