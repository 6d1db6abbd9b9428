/*
 * Resolves the link once, in the constructor, from the style options and the shown object. The
 * same string then drives both getState and the button's tap, so a section without a link never
 * shows its button.
 */
package com.selbero.azimov.favorite2.sections;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.sections.BaseDetailsSection;

/**
 * Detail section with a button that opens a link outside the app: the "url" of the section's
 * style options, its tokens filled from the shown object. Hidden without a link.
 */
public class LaunchExternalSection extends BaseDetailsSection {

    private final String url;

    public LaunchExternalSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
        // optString yields an empty string when the options have no url, and that empty string
        // later hides the section.
        String template = styleOptions.optString("url");
        // Tokens are filled only when there is a template, a data object and a context. Otherwise
        // the template is kept as it is, tokens included.
        url = TextUtils.isEmpty(template) || dataSource == null || context == null
                ? template : dataSource.replaceTokens(context, template, null, true);
    }

    @Override
    protected View createView2(ViewGroup container) {
        Button button = new Button(container.getContext());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host may have detached between drawing the button and the tap.
                FragmentActivity activity = getFragmentHost();
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app handles the link, the tap is ignored, so startActivity
                    // never throws ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        });
        return button;
    }

    @Override
    public ListSection.SectionState getState() {
        return TextUtils.isEmpty(url) ? ListSection.SectionState.HIDDEN : ListSection.SectionState.VISIBLE;
    }
}
