/*
 * Reads the address once, when the section is built. That one string decides visibility, fills a
 * padded text row, and is handed to whatever app handles geo links when the row is tapped. Nothing
 * reloads it later, so a changed address shows only in a newly built section.
 */
package com.selbero.azimov.favorite2.sections;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.sections.BaseDetailsSection;

/**
 * Detail section showing the address of the shown object; a tap opens it in a maps app.
 * Hidden when the object has no address.
 */
public class AddressSection extends BaseDetailsSection {

    private final String address;

    public AddressSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
        // A null data source leaves the address null, which getState turns into HIDDEN.
        address = dataSource == null ? null : dataSource.getRawField("address");
    }

    @Override
    protected View createView2(ViewGroup container) {
        TextView text = new TextView(container.getContext());
        // 16 dp converted to pixels; at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(address);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getFragmentHost();
                // The host can be gone by the time of the tap, for example after the screen
                // closed.
                if (activity != null) {
                    // The encoded address goes in the q parameter of a geo URI with a 0,0 origin,
                    // so the maps app searches for the address text itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                    // Without an app for geo links, startActivity would throw
                    // ActivityNotFoundException; here the tap just does nothing.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        });
        return text;
    }

    @Override
    public ListSection.SectionState getState() {
        return TextUtils.isEmpty(address) ? ListSection.SectionState.HIDDEN : ListSection.SectionState.VISIBLE;
    }
}
