/*
 * Builds a padded text row showing the section title. A tap creates a navigation item for the map
 * route that carries the venue's serial and the title, and hands it to ReplaceInfoUtil. getState
 * is not overridden, so visibility comes from the base section.
 */
package com.selbero.azimov.favorite2.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.sections.BaseDetailsSection;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Detail row of a venue whose indoor map is available: a tap opens the venue on the indoor map
 * screen.
 */
public class MeridianMapSection extends BaseDetailsSection {

    public MeridianMapSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
    }

    @Override
    protected View createView2(ViewGroup container) {
        TextView row = new TextView(container.getContext());
        // 16 dp converted to pixels for the current screen density.
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav map = new Nav("/meridian_map");
                // dataSource must be non-null at tap time; its serial goes in as text, so 42
                // becomes "42".
                map.setSerial(String.valueOf(dataSource.getSerialValue()));
                map.setTitle(title);
                ReplaceInfoUtil.dispatch(map);
            }
        });
        return row;
    }
}
