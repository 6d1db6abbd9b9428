/*
 * Item builder that maps three display styles to their own section rows and leaves every other
 * style to ItemBuilder's default.
 */
package com.selbero.azimov.profile2;

import app.detail.DetailFeatureContract;
import com.selbero.azimov.sections.AttendeeRow;
import com.selbero.azimov.sections.HeaderRow;
import com.selbero.azimov.sections.ScheduleRow;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;

public class ScheduleWidgetFactory extends ItemBuilder {

    public ScheduleWidgetFactory(DataObject coreObject, FragmentHost fragment, DetailFeatureContract contract) {
        super(coreObject, fragment, contract);
    }

    @Override
    protected ListSection createForType(DetailsDisplayQueries.DisplayStyle type) {
        switch (type) {
            case SCHEDULE:
                return new ScheduleRow(cursor, dataSource, item);
            case HEADER:
                return new HeaderRow(cursor, dataSource, item);
            case DESCRIPTION_SHOW_MORE:
                // DESCRIPTION_SHOW_MORE is rendered by AttendeeRow; unlisted styles fall through
                // the switch to the superclass.
                return new AttendeeRow(cursor, dataSource, item);
        }

        return super.createForType(type);
    }
}
