package com.selbero.azimov.sections;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.favorite.ResultCallback;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries.DisplayStyle;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.enums.ResultKind;
import com.selbero.azimov.util.DetailRowStyler;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.ViewUtil;

import app.core.analytics.events.AnalyticsEvent;
import app.detail.DetailFeatureContract;
import app.info.ProductBase;
import app.extensions.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a section.
 *
 */
public abstract class BaseDetailsSection implements ListSection {

    /**
     * ID
     */
    private static AtomicInteger idGenerator = new AtomicInteger(999);

    /**
     * The root view.
     */
    protected View view;

    /**
     * The underlying data
     */
    protected final Cursor cursor;

    /**
     * Section type.
     */
    protected ResultKind sectionType;

    /** Injected data source. */
    protected final DataObject dataSource;

    /**
     * The title
     */
    protected final String title;

    /**
     * The style options.
     */
    protected JSONObject styleOptions = new JSONObject();

    /** Callback that does nothing, the listener while no observer is set. */
    private static final ResultCallback NO_CALLBACK = new ResultCallback() {
        @Override
        public void onResult(ListSection impl) {
            // do nothing
        }
    };

    /** Callback. */
    @NonNull
    protected ResultCallback listener = NO_CALLBACK;

    /** Card title view. */
    private List<TextView> titleViews = new ArrayList<>();

    /** Card subtitle view. */
    private List<TextView> subtitleViews = new ArrayList<>();

    /**
     * Navigation
     */
    protected final Nav nav;

    /**
     * Extension display type
     */
    protected final DisplayStyle itemType;

    /**
     * Optional context.
     */
    protected Context context;

    /**
     * Optional fragment.
     */
    protected final WeakReference<FragmentActivity> fragmentRef;

    /** Section id. */
    protected long id;

    /** Loader Id. **/
    private int loaderId = idGenerator.getAndIncrement();

    /**
     * Constructor for the section.
     *
     * @param cursor     the section cursor
     * @param fragment   the fragment host.
     * @param dataSource the data source.
     */
    public BaseDetailsSection(@NonNull Cursor cursor,
                              @NonNull FragmentHost fragment,
                              DataObject dataSource) {
        // The cursor must already be positioned on this section's row; the columns read below are
        // 1 = title, 2 = display type, 4 = style JSON and 6 = id.
        this.cursor = cursor;
        // set some optional config data.
        Activity activity = fragment.getActivity();
        // Held weakly so a section never keeps a destroyed activity alive; callers must handle a
        // null result from get().
        this.fragmentRef = new WeakReference<>(fragment.getActivity());
        // application context
        if (activity != null) {
            // The application context outlives the activity; it stays null when the host has no
            // activity yet.
            this.context = activity.getApplicationContext();
        }

        // set injected data source.
        this.dataSource = dataSource;
        this.nav = fragment.getContent();

        // extract title
        String title = cursor.getString(1);
        // A null or empty title becomes "", so getSectionKey never returns null.
        this.title = TextUtils.isEmpty(title) ? "" : title;

        // type of the extension item
        String type = cursor.getString(2);
        // The display type string is mapped to a DisplayStyle through the product's detail
        // feature.
        itemType = ProductBase.getInstance().getService(DetailFeatureContract.class).getDisplayStyle(type).getStyle();

        // create style options
        createStyleOptions(cursor.getString(4));
        id = cursor.getLong(6);

        // resolve the section type
        resolveSectionType();
    }

    /**
     * Build the style options.
     */
    private void createStyleOptions(String styleOptions) {
        // An empty or invalid JSON string leaves the style options as an empty object; bad JSON is
        // logged and never thrown.
        if (!TextUtils.isEmpty(styleOptions)) {
            try {
                this.styleOptions = new JSONObject(styleOptions);
            } catch (JSONException e) {
                LogHelper.logException("DetailsSectionImpl", "createStyleOptions", e);
            }
        }
    }

    @Override
    public boolean isAttached() {
        return false;
    }

    /**
     * Get the fragment.
     */
    protected FragmentActivity getFragmentHost() {
        // May return null once the activity has been collected.
        return fragmentRef.get();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reference to the underlying data source.
     */
    public DataObject getDataSource() {
        return dataSource;
    }

    /**
     * Notify our listeners.
     */
    protected void notifyChanged() {
        // The listener starts as a no-op callback; setObserver replaces a null callback with a
        // no-op one.
        this.listener.onResult(this);
    }

    /**
     * Initialize the loader
     */
    protected void initLoader() {
        // Each section uses its own loaderId from the shared counter, so several sections on one
        // activity do not collide in the loader manager.
        FragmentActivity fragment = getFragmentHost();
        if (fragment != null) {
            try {
                // Loader errors are logged and swallowed; the section then simply never receives
                // data.
                fragment.getSupportLoaderManager().initLoader(loaderId, null, this);
            } catch (Exception e) {
                LogHelper.logMessage("DetailsSectionImpl", "Error: " + e.getMessage());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // by default there is none
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // default do nothing
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // default do nothing
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean isExpanded() {
        return true;
    }

    @Override
    public void collapse() {
        // default do nothing
    }

    /**
     * Helper method to resolve the section type from the
     * current {@link DataObject}
     */
    protected void resolveSectionType() {
        // resolve the dataSource type
        if (EntityUtils.isEvent(dataSource)) {
            // The checks run in order, so the first match wins; an event type is an index.
            // With no match, sectionType stays null and isSectionType throws.
            sectionType = ResultKind.EVENT;
        } else if (EntityUtils.isEventType(dataSource)) {
            sectionType = ResultKind.INDEX;
        } else if (EntityUtils.isVenue(dataSource)) {
            sectionType = ResultKind.VENUE;
        } else if (EntityUtils.isAttendee(dataSource)) {
            sectionType = ResultKind.ATTENDEE;
        } else if (EntityUtils.isEventType(dataSource)) {
            sectionType = ResultKind.EVENT;
        }
    }

    /**
     * Update view visibility
     */
    protected void updateViewVisibility() {
        // check expanded
        boolean isExpanded = getState() == SectionState.VISIBLE;
        // Visibility is derived from getState, so subclasses control it by overriding that method.
        int visibility = ViewUtil.toVisibility(isExpanded);
        this.view.setVisibility(visibility);
    }

    @Override
    public final long getId() {
        return id;
    }

    /**
     * Default show updates the view visibility
     */
    @Override
    public void show3() {
        // check if view has been created, then no need to continue.
        if (view == null) {
            // Called before createView there is no view to update.
            return;
        }
        // update view visibility.
        updateViewVisibility();
    }

    /**
     * Default hide destroys the loader
     */
    @Override
    public void hide() {
        // Destroying the loader stops further onLoadFinished callbacks for this section.
        FragmentActivity fragment = getFragmentHost();
        if (fragment != null) {
            // destroy our loader
            fragment.getSupportLoaderManager().destroyLoader(loaderId);
        }
    }

    @Override
    public SectionState getState() {
        return SectionState.VISIBLE;
    }

    @Override
    public String getSectionKey() {
        return title;
    }

    @Override
    public JSONObject toJson() {
        return styleOptions;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public View createView(ViewGroup container) {
        // The view must be assigned before updateViewVisibility, which reads it.
        this.view = createView2(container);
        // update the visibility
        updateViewVisibility();
        // style the rows
        if (shouldAnimate()) {
            DetailRowStyler.applyRowStyle(view, titleViews, subtitleViews);
        }
        return view;
    }

    /**
     * Subclasses must implement the creation of the view.
     */
    protected abstract View createView2(ViewGroup container);

    /**
     * Check the type
     */
    protected final boolean isSectionType(ResultKind type) {
        // Requires resolveSectionType to have set a type; a null sectionType throws here.
        return sectionType.equals(type);
    }

    /** Register a title views to a section. */
    protected final void addTitleView(TextView titleView) {
        titleViews.add(titleView);
    }

    @Override
    public void setObserver(@Nullable ResultCallback callback) {
        this.listener = callback != null ? callback : NO_CALLBACK;
    }

    /** Track an event property object. */
    protected void trackEvent(AnalyticsEvent event) {
        ProductBase.getInstance().getNavigation().track(event);
    }

    /**
     * Get the empty text
     */
    protected final String getEmptyText() {
        return "";
    }

    /**
     * Whether the rows get styled.
     */
    protected boolean shouldAnimate() {
        return true;
    }
}
