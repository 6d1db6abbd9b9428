/*
 * Models the tabs of a details screen and loads them from details_display_tabs joined with
 * details_display. Each tab holds an id, a name and the display styles shown on it. loadTabs reads
 * the tabs for one details-display type and resolves each style name through the product's
 * DetailFeatureContract service. findTabIdForStyle searches those tabs for a given style. Tabs can
 * be passed between Android components as Parcelables.
 */
package com.selbero.azimov.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.info.ProductBase;
import app.detail.DetailFeatureContract;

import com.selbero.azimov.model.DetailsDisplayQueries.DetailsStyleRef;
import com.selbero.azimov.model.DetailsDisplayQueries.DisplayStyle;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DetailsTab implements Parcelable {

    /**
     * Scans the tabs in sort order for one whose styles include style and returns its id, or -1
     * when no tab does.
     */
    public static long findTabIdForStyle(DataObject dataObject, DisplayStyle style) {
        long tabId = -1;
        for (DetailsTab tab : loadTabs(dataObject.getDetailsDisplayType())) {
            List<DetailsStyleRef> tabStyles = tab.getStyles();
            if (tabStyles != null) {
                for (DetailsStyleRef ref : tabStyles) {
                    if (style.equals(ref.getStyle())) {
                        tabId = tab.getTabId();
                        break;
                    }
                }
                // Stops scanning further tabs once a positive id has been recorded.
                if (tabId > 0) {
                    break;
                }
            }
        }
        return tabId;
    }

    public static ArrayList<DetailsTab> loadTabs(String categoryName) {
        ArrayList<DetailsTab> tabs = new ArrayList<DetailsTab>();
        // Without the details_display_tabs table the list comes back empty instead of the query
        // failing.
        if (DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "details_display_tabs")) {
            DetailFeatureContract feature = ProductBase.getInstance()
                    .getService(DetailFeatureContract.class);
            QueryBuilder qb = new QueryBuilder();
            // The inner join drops tabs that have no display of the given type. GROUP_CONCAT
            // collapses each tab's styles into one comma-separated string, which is why the third
            // column is split on commas below.
            qb.append("SELECT ddt.serial, ddt.name, GROUP_CONCAT(dd.style)"
                    + " FROM details_display_tabs ddt"
                    + " JOIN details_display dd ON dd.tabs_ref_uid = ddt.serial AND dd.type = ?"
                    + " GROUP BY ddt.serial" + " ORDER BY ddt.sort_order");
            qb.addArg(categoryName);
            Cursor c = DatabaseManager.getOpenDatabase().queryWith(qb);
            if (c != null) {
                while (c.moveToNext()) {
                    long serial = c.getLong(0);
                    String tabName = c.getString(1);
                    String[] styleNames = c.getString(2).split(",");
                    List<DetailsStyleRef> styles = new ArrayList<DetailsStyleRef>(styleNames.length);
                    for (String styleName : styleNames) {
                        DetailsStyleRef styleRef = feature.getDisplayStyle(styleName);
                        styles.add(styleRef);
                    }
                    tabs.add(new DetailsTab(serial, tabName, styles));
                }
                c.close();
            }
        }
        return tabs;
    }

    private long tabId;

    private String tabName;

    private List<DetailsStyleRef> styles;

    /**
     * Equality uses only tabId, so two tabs with the same id but different names or styles count
     * as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DetailsTab && ((DetailsTab) obj).tabId == tabId;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id, which still agrees with equals.
        return (int) tabId;
    }

    public DetailsTab(long tabId, String header, List<DetailsStyleRef> styles) {
        this.tabId = tabId;
        this.tabName = header;
        this.styles = styles;
    }

    public long getTabId() {
        return tabId;
    }
    
    public List<DetailsStyleRef> getStyles() {
        return styles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the reading order in the Parcel constructor: id, then name,
     * then the style list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tabId);
        dest.writeString(tabName);
        dest.writeList(styles);
    }

    public static final Parcelable.Creator<DetailsTab> CREATOR = new Parcelable.Creator<DetailsTab>() {
        @Override
        public DetailsTab createFromParcel(Parcel source) {
            return new DetailsTab(source);
        }

        @Override
        public DetailsTab[] newArray(int size) {
            return new DetailsTab[size];
        }
    };

    public DetailsTab(Parcel source) {
        tabId = source.readLong();
        tabName = source.readString();
        // The DetailsStyleRef class loader is passed so the list elements, which writeList stores
        // as Serializable values, can be rebuilt.
        styles = source.readArrayList(DetailsStyleRef.class.getClassLoader());
    }
}
