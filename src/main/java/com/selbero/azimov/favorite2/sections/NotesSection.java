/*
 * Reads the description once in the constructor and renders it as HTML in a padded text view.
 * getState and isEmpty test the same string, so a blank description both hides the section and
 * reports it as empty.
 */
package com.selbero.azimov.favorite2.sections;

import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.sections.BaseDetailsSection;

/**
 * Detail section showing the description of the shown object; hidden when it has none.
 */
public class NotesSection extends BaseDetailsSection {

    private final String description;

    public NotesSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
        // A null data source leaves the description null, which hides the section.
        description = dataSource == null ? null : dataSource.getRawField("description");
    }

    @Override
    protected View createView2(ViewGroup container) {
        TextView text = new TextView(container.getContext());
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The null check keeps Html.fromHtml from receiving null; an empty text is shown instead.
        text.setText(description == null ? "" : Html.fromHtml(description));
        return text;
    }

    @Override
    public ListSection.SectionState getState() {
        return TextUtils.isEmpty(description) ? ListSection.SectionState.HIDDEN : ListSection.SectionState.VISIBLE;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(description);
    }
}
