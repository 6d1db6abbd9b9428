/*
 * Searches events by text. Each query from the incoming stream that passes AppUtils.isNotEmpty is
 * lowercased and run as a parallel filter over the event stream captured at construction, matching
 * on title or city. flatMap merges the results of all queries, so matches from one query may
 * interleave with those of the next.
 */
package app.eventsort;

import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventComponents;
import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class EventSearchImpl implements EventSearch {
    private final Flowable<Event> allEvents;

    public EventSearchImpl(MultiEventComponents multiEventComponents) {
        this.allEvents = multiEventComponents.createEventQuery().getAllEvents();
    }

    private boolean matchesSearch(String query, Event event) {
        String title = event.getTitle();
        String city = event.getCity();
        // Case-insensitive substring match. Example: the query "Ber" becomes "ber", and the title
        // "Berlin Jazz" lowercases to "berlin jazz", which contains it.
        return (AppUtils.isNotEmpty(title) && title.toLowerCase().contains(query)) ||
               (AppUtils.isNotEmpty(city) && city.toLowerCase().contains(query));
    }

    @Override // io.reactivex.FlowableTransformer
    public Publisher<Event> apply(Flowable<String> queries) {
        return queries.filter((Predicate<String>) AppUtils::isNotEmpty).flatMap(new Function<String, Flowable<Event>>() {
            @Override
            public Flowable<Event> apply(String query) {
                return searchEvents(query);
            }
        });
    }

    public Flowable<Event> searchEvents(final String query) {
        final String lowerCaseQuery = query.toLowerCase();
        // The filter runs on io threads across parallel rails and sequential() merges them, so
        // matches need not arrive in the source order.
        return this.allEvents.parallel().runOn(Schedulers.io()).filter((Predicate<Event>) event -> {
            return matchesSearch(lowerCaseQuery, event);
        }).sequential();
    }
}
