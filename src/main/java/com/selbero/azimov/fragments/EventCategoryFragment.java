/*
 * Supplies the event-specific pieces of a category list: the loader that queries event categories,
 * the title and placeholder image for the "all" entry, the category key, and the fragment classes
 * used for this list and for the screen opened from a category. The base class calls these
 * overrides. On every resume the fragment also reports a session-list screen event.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.SessionListView;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ViewUtil;

import app.config.SemanticStrings;

import java.lang.ref.WeakReference;

public class EventCategoryFragment extends CategoryListFragment2 {

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume after the base class has resumed, so the screen event is reported
        // every time the fragment returns to the foreground.
        createEmptyView();
    }

    @Override
    protected CursorLoader createItemsLoader(long rootParentId, long parentId, String query, boolean includeArtifacts) {
        return EventCategory.queryCategories(getActivity(), rootParentId, parentId, query, includeArtifacts, null);
    }

    @Override
    protected String getListTitle() {
        // The title from the base class is passed in and wrapped by the configured event-category
        // "all" text.
        return SemanticStrings.getEventCategoryAllText(super.getListTitle());
    }

    @Override
    protected Class getActivityClass() {
        return EventCategoryFragment.class;
    }

    @Override
    protected Drawable getAllDrawable() {
        return ViewUtil.placeholderDrawable(getContext(), ViewUtil.PlaceholderType.EVENT);
    }

    @Override
    protected Class getDestinationClass() {
        return TimeFilteredListFragment.class;
    }

    @Override
    protected String getCategoryKey() {
        return "event_category";
    }

    protected void createEmptyView() {
        // Nothing is reported if the content or context is missing. The activity is held through a
        // weak reference, so the tracked view does not keep it alive.
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(
                    new SessionListView(getContent(), new WeakReference<>(getActivity()))
            );
        }
    }
}
