package app.eventsort;

import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventComponents;
import app.events.Event;

import f.a.h_2;
import f.a.i0.g_2;
import f.a.i0.i_2;
import f.a.p0.b;

public class EventSearchImpl implements EventSearch {
    private final h_2<Event> allEvents;

    public EventSearchImpl(MultiEventComponents multiEventComponents) {
        this.allEvents = multiEventComponents.createNavigator().getEventSource().getEvents();
    }

    /**
     * The query must already be lower case; it matches a substring of the lower-cased title or
     * city.
     */
    private boolean matchesSearch(String str, Event event) {
        String title = event.getTitle();
        String city = event.getCity();
        return (AppUtils.isNotEmpty(title) && title.toLowerCase().contains(str)) ||
               (AppUtils.isNotEmpty(city) && city.toLowerCase().contains(str));
    }

    @Override // f.a.l_2
    public j.b.a<Event> a(h_2<String> queries) {
        // Empty or null queries are dropped before any search runs.
        return queries.b((i_2<String>) AppUtils::isNotEmpty).b(new g_2<String, h_2<Event>>() {
            @Override
            public h_2<Event> apply(String str) {
                return searchEvents(str);
            }
        });
    }

    public h_2<Event> searchEvents(final String str) {
        final String lowerCase = str.toLowerCase();
        // Each search runs on a parallel stream, and the results are merged back into one
        // sequential stream with no fixed order.
        return this.allEvents.j().a(b.b()).a((i_2<Event>) event -> {
            return matchesSearch(lowerCase, event);
        }).b();
    }
}
