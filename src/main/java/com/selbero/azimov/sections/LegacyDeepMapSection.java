/*
 * Inflates the deep map details layout and shows a feedback message saying the legacy deep map
 * must be upgraded each time its view is built, while getState always reports NOT_ATTACHED.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LegacyMarker;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.feedback.Feedback;

import app.extensions.LogHelper;

@Deprecated
public class LegacyDeepMapSection extends BaseDetailsSection implements LegacyMarker {

    public LegacyDeepMapSection(Cursor currentSection, FragmentHost fragment, DataObject dataSource) {
        super(currentSection, fragment, dataSource);
    }

    @Override
    protected View createView2(ViewGroup container) {
        LogHelper.logMessage("DeepMapSection", "Init Deep Map Section");
        // Inflated with attachToRoot false, so the container is used only for layout parameters
        // and the returned group is not yet added to it.
        ViewGroup group = ( ViewGroup ) LayoutInflater.from(container.getContext()).inflate(LayoutIds.details_deep_map, container, false);

        // report that the legacy deep map needs an upgrade
        Feedback.create().setMessage("Legacy Deep Maps is configured and needs to be upgraded").show();

        return group;
    }

    @Override
    public ListSection.SectionState getState() {
        // this section is never attached
        return ListSection.SectionState.NOT_ATTACHED;
    }
}
