/*
 * Shared base for the per-type search result screens. It inflates a list with an empty view, fills
 * that view from the subclass's strings and image, installs the subclass adapter and, if no search
 * has loaded yet, starts one from the content's stored query. The host screen drives it through
 * setSearchQuery and setSearchLoaded. searchQuery is kept so that selection and result-count
 * analytics can include it. Analytics events posted through postEvent are dropped, while selection
 * and result counts go through their own trackers.
 */
package app.search.results;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import analytics.AnalyticsComponent;
import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.info.ProductBase;
import app.search.events.SearchEvent;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.fragments.SearchFragment2;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.emptyview.EmptyView;



public abstract class BaseSearchFragment extends SearchFragment2 implements SearchResultsContract {

    /**
     * This is the last value given to setSearchQuery and is null before that call. Java string
     * concatenation prints a null value as "null".
     */
    protected String searchQuery;
    /**
     * The host sets this through setSearchLoaded. While it is false, setupContent starts the
     * stored query again.
     */
    protected boolean searchLoaded = false;

    protected abstract RowAdapter createAdapter();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.listview_with_emptyview, container, false);
    }

    @Override
    public void setSearchQuery(final String searchQuery) {
        this.searchQuery = searchQuery;
        setQuery(new SearchQuery(searchQuery));
    }

    @Override
    protected void setupContent() {
        // if view is null do nothing - it can't display anything
        if (getView() == null) return;

        // The empty view is found by android.R.id.empty. The cast requires the layout to put an
        // EmptyView under that id.
        final EmptyView empty = (EmptyView) getView().findViewById(android.R.id.empty);
        final EmptyView.Builder builder = EmptyView.Builder.of(empty);
        // The builder's title comes from getEmptyMessage and its subtitle from getEmptyTitle, so a
        // subclass returns its title string from getEmptyMessage.
        builder.setTitle(getEmptyMessage());
        builder.setSubtitle(getEmptyTitle());
        builder.setImage(getEmptyDrawable());
        builder.build();

        empty.setState(0);

        // Each createAdapter call makes a new adapter, and the subclasses store it in their field.
        // The loader callbacks update that latest adapter.
        final RowAdapter a = createAdapter();
        final ListView list = getListView();
        list.setAdapter(a);

        list.setFastScrollEnabled(false);

        // if search was not performed and the search query exists -> perform search
        if (!searchLoaded) {
            // get search query and perform search
            final String query = getContent().getSearchQuery();
            // A null or empty stored query starts no search here.
            if (AppUtils.isNotEmpty(query)) {
                setQuery(new SearchQuery(query));
            }
        }
    }

    /**
     * The merged list form of the results: the type's own adapter. setupContent above sets that
     * adapter on the list directly.
     */
    @Override
    protected void populateAdapter(final MergeAdapter adapter) {
        adapter.addAdapter(createAdapter());
    }

    @Override
    protected int getMinQueryLength() {
        // The minimum query length comes from configuration, not from this class.
        return ConfigValues.searchMinimumCharacterLength();
    }

    @Override
    public void postEvent(final AnalyticsEvent event) {
        // don't send events in Search results fragments
    }

    @Override
    public void setSearchLoaded(final boolean searchLoaded) {
        this.searchLoaded = searchLoaded;
    }

    public abstract Drawable getEmptyDrawable();

    public abstract String getEmptyTitle();

    public abstract String getEmptyMessage();

    public void trackResultSelected(final DataObject dataObject) {
        if (dataObject != null) {
            ProductBase.getInstance().getNavigation()
                    .track(new AnalyticsEvent("Search", "Search_selected_result", searchQuery + " --> " + dataObject.name()));
        }
    }

    protected void loadResults(final String type, final int nrOfResults) {
        final AnalyticsComponent component = ProductBase.getInstance().getComponent(AnalyticsComponent.class);
        // The event carries the query, the result type and the count. The identity function hands
        // it to the tracker unchanged.
        component.getEventTracker().track(new SearchEvent(searchQuery, type, nrOfResults), SearchResultIdentity.INSTANCE);
    }
}
