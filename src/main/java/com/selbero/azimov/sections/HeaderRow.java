/*
 * Fills a meeting's detail header once the superclass has bound its layout. The header_name view
 * gets the meeting's name and the subtitle view gets its description.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import app.proxy.ViewIds;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.enums.LayoutStyle;

public class HeaderRow extends DetailHeaderSection {

    public HeaderRow(Cursor currentRow, FragmentHost fragment, DataObject dataSource) {
        super(currentRow, fragment, dataSource);
    }

    /**
     * Casts dataSource, so a non-Meeting source throws ClassCastException.
     */
    public Meeting getSession() {
        return (Meeting) dataSource;
    }

    @Override
    protected View bindHeader(LayoutStyle layoutStyle, View current, int index) {
        // The superclass binds first and picks the layout. That layout must contain header_name
        // and subtitle, because both are dereferenced unchecked.
        final View layout = super.bindHeader(layoutStyle, current, index);
        final TextView name = layout.findViewById(ViewIds.header_name);
        final TextView subtitle = layout.findViewById(ViewIds.subtitle);
        name.setText(getSession().name());
        subtitle.setText(getSession().getDescription());

        return layout;
    }

}
