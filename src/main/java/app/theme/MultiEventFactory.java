/*
 * Builds the MultiEvent components from one Android Context. Components that need collaborators
 * get this factory itself and request them from it. Every create method returns a new object
 * except createDataSource, which builds its EventStore once and then returns that same instance,
 * so all callers share one data source. initialize has nothing to prepare.
 */
package app.theme;

import android.content.Context;

import androidx.fragment.app.Fragment;

import location.LocationProvider;
import location.LocationSource;
import app.events.EventSource;
import app.events.EventStore;
import app.eventsort.ComparatorFactory;
import app.eventsort.EventFeed;
import app.eventsort.EventFeedImpl;
import app.eventsort.EventQuery;
import app.eventsort.EventQueryImpl;
import app.eventsort.EventSearch;
import app.eventsort.EventSearchImpl;
import app.eventsort.SectionFactory;
import app.eventsort.SectionedEventFactory;
import app.eventsort.SortComparatorFactory;
import com.pritelor.multievent.view.ContentFactory;
import com.pritelor.multievent.view.EventItemFormatter;
import com.pritelor.multievent.view.RowFactory;
import com.pritelor.multievent.view.TabListProvider;
import com.pritelor.multievent.view.TabProvider;
import com.pritelor.multievent.view.list.DefaultPresenterFactory;
import com.pritelor.multievent.view.list.MultiEventListFragment;
import com.pritelor.multievent.view.list.SectionedSourceFactory;

import org.threeten.bp.ZonedDateTime;

import java.util.Calendar;

public class MultiEventFactory implements MultiEventComponents {

    private Context context;

    /**
     * Null until the first createDataSource call fills it.
     */
    private EventSource dataSource;

    public MultiEventFactory(Context context) {
        this.context = context;
    }

    @Override
    public SectionFactory createSectionFactory() {
        // The section factory gets ZonedDateTime::now instead of a fixed time, so it can read the
        // current time whenever it calls the supplier.
        return new SectionedEventFactory(createStrings(), ZonedDateTime::now);
    }

    @Override
    public SectionedSourceFactory createSectionedSourceFactory() {
        return new SectionedSourceFactory();
    }

    @Override
    public RowFactory createRowFactory() {
        // The formatter receives this factory so it can create its own collaborators.
        return new EventItemFormatter(this);
    }

    @Override
    public Fragment createFragment() {
        return new MultiEventListFragment();
    }

    @Override
    public ComparatorFactory createComparatorFactory() {
        return new SortComparatorFactory();
    }

    @Override
    public ThemeResources createThemeResources() {
        return new ThemeResources();
    }

    @Override
    public EventFeed createEventFeed() {
        // The Calendar holds the time and default zone at the moment the feed is created, not when
        // it is later used.
        return new EventFeedImpl(this, Calendar.getInstance());
    }

    @Override
    public MultiEventConfig createConfig() {
        // A new config is built per call; each reads its values from the context when queried.
        return new MultiEventConfig(context);
    }

    @Override
    public MultiEventStrings createStrings() {
        return new MultiEventStrings(context);
    }

    @Override
    public ContentFactory createContentFactory() {
        return new DefaultPresenterFactory(this);
    }

    @Override
    public TabProvider createTabProvider() {
        return new TabListProvider(createStrings());
    }

    @Override
    public EventSource createDataSource() {
        // The store keeps the config made on the first call; later calls return the cached store
        // without building another.
        if (null == dataSource) {
            dataSource = new EventStore(context, createConfig());
        }

        return dataSource;
    }

    @Override
    public EventQuery createEventQuery() {
        return new EventQueryImpl(this);
    }

    @Override
    public LocationSource createLocationProvider() {
        return new LocationProvider(context);
    }

    @Override
    public EventSearch createEventSearch() {
        return new EventSearchImpl(this);
    }

    /**
     * Nothing to set up.
     */
    @Override
    public void initialize() {}

}
