package app.theme;

import androidx.fragment.app.Fragment;

import app.core.ResultCallback;
import location.LocationSource;
import app.events.EventSource;
import app.eventsort.ComparatorFactory;
import app.eventsort.EventFeed;
import app.eventsort.EventQuery;
import app.eventsort.EventSearch;
import app.eventsort.SectionFactory;
import com.pritelor.multievent.view.ContentFactory;
import com.pritelor.multievent.view.RowFactory;
import com.pritelor.multievent.view.TabProvider;
import com.pritelor.multievent.view.list.SectionedSourceFactory;

/**
 * view factory interface for creating data objects for MultiEvent views
 */
public interface MultiEventComponents extends ResultCallback {

    // Source for MultiEvent sections
    EventSource createDataSource();

    // Section factory for sorting data
    SectionFactory createSectionFactory();

    // Creates an adapter factory specific to multi event
    ContentFactory createContentFactory();

    // Creates a controller for presenting each list
    RowFactory createRowFactory();

    /**
     * Creates the sectioned source factory for lists.
     */
    SectionedSourceFactory createSectionedSourceFactory();

    // Creates a view describing all of the lists
    TabProvider createTabProvider();

    /**
     * Creates the event query object.
     */
    EventQuery createEventQuery();

    // Provides locations
    LocationSource createLocationProvider();

    /**
     * Creates the event search object.
     */
    EventSearch createEventSearch();

    // Creates a centralized factory for objects related to configuration
    MultiEventConfig createConfig();

    // Creates the strings provider
    MultiEventStrings createStrings();

    /**
     * Creates the comparator factory used for sorting.
     */
    ComparatorFactory createComparatorFactory();

    // Creates a centralized factory for objects related to theme resources
    ThemeResources createThemeResources();

    // Creates the event feed
    EventFeed createEventFeed();

    // Creates content fragment
    Fragment createFragment();
}
