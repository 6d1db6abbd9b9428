/*
 * Changes three choices made by ItemBuilder: NOTES rows become empty sections, editable feedback
 * rows become editable sections, and header rows always become attendee edit sections. Custom
 * section providers are still tried before createForType, so a provider registered for a notes
 * type still takes effect.
 */
package com.selbero.azimov.profile2;

import app.detail.DetailFeatureContract;
import com.selbero.azimov.sections.AttendeeEditSection;
import com.selbero.azimov.sections.DetailHeaderSection;
import com.selbero.azimov.sections.EditableDataSection;
import com.selbero.azimov.sections.EmptySection;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;

/**
 * Item builder with feedback variant handlers
 */
public class FeedbackItemBuilder extends ItemBuilder {

    /**
     * Create a builder for items
     *
     * @param item
     * @param dataSource
     */
    public FeedbackItemBuilder(
            final DataObject item,
            final FragmentHost dataSource,
            final DetailFeatureContract lookup) {
        super(item, dataSource, lookup);
    }

    @Override
    protected ListSection createForType(DetailsDisplayQueries.DisplayStyle style) {
        // Only the display-style path reaches this method; rows with a URL or feedback extras go
        // through createFeedbackItem instead.
        if (DetailsDisplayQueries.DisplayStyle.NOTES.equals(style)) {
            return new EmptySection();
        }
        return super.createForType(style);
    }

    @Override
    protected ListSection createFeedbackItem() {

        // Column 7 holds the editable flag. Any non-zero value counts as editable, and zero falls
        // back to the base choice of custom, availability or link section.
        final boolean isEditable = (cursor.getInt(7) != 0);

        return isEditable
                ? new EditableDataSection(cursor, dataSource, item)
                : super.createFeedbackItem();

    }

    @Override
    protected DetailHeaderSection createHeaderItem() {
        return new AttendeeEditSection(cursor, dataSource, item);
    }
}
