package app.eventsort;

import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventStrings;
import app.events.Event;
import app.eventsort.comparator.StartDateComparator;
import app.eventsort.comparator.TitleComparator;

import f.a.h0.b;
import f.a.h_2;
import f.a.i0.g_2;
import f.a.l_2;

import j.d.a.f_2;
import j.d.a.q;
import j.d.a.t;

import java.util.Comparator;

public class SectionedEventFactory implements SectionFactory {
    private final MultiEventStrings strings;
    private final ListMapper mapper;

    public interface ListMapper {
        t map(q value);
    }

    public SectionedEventFactory(MultiEventStrings multiEventStrings, ListMapper mapper) {
        this.strings = multiEventStrings;
        this.mapper = mapper;
    }

    /**
     * Letters give an upper-cased one-letter key, and any other first character shares the "#"
     * key.
     */
    private g_2<Event, SectionKey> firstLetterKeyFunction() {
        final SectionKey symbolKey = new SectionKey("#");
        return new g_2<Event, SectionKey>() {
            @Override
            public SectionKey apply(Event event) throws Exception {
                String title = event.getTitle();
                if (AppUtils.isNotEmpty(title)) {
                    char charAt = title.charAt(0);
                    return Character.isLetter(charAt) ? new SectionKey(String.valueOf(charAt).toUpperCase()) : symbolKey;
                }
                // An event with an empty or null title gets a null key.
                return null;
            }
        };
    }

    private l_2<Event, b<SectionKey, Event>> sectionByLetter() {
        return new l_2<Event, b<SectionKey, Event>>() {
            @Override
            public h_2<b<SectionKey, Event>> a(h_2<Event> upstream) {
                // Groups by first letter, then orders groups by label ignoring case, so "#" sorts
                // by its character against the letters.
                return upstream.d(firstLetterKeyFunction()).a(alphabeticalComparator());
            }
        };
    }

    private l_2<Event, b<SectionKey, Event>> sectionByDistance() {
        // The order values 0 to 3 fix the section order: featured, current, upcoming, past.
        final SectionKey featuredKey = new SectionKey(this.strings.getFeaturedSectionTitle(), 0);
        final SectionKey currentKey = new SectionKey(this.strings.getCurrentSectionTitle(), 1);
        final SectionKey upcomingKey = new SectionKey(this.strings.getUpcomingSectionTitle(), 2);
        final SectionKey pastKey = new SectionKey(this.strings.getPastSectionTitle(), 3);
        return new l_2<Event, b<SectionKey, Event>>() {
            @Override
            public h_2<b<SectionKey, Event>> a(h_2<Event> upstream) {
                return upstream.d(new g_2<Event, SectionKey>() {
                    @Override
                    public SectionKey apply(Event event) throws Exception {
                        // Featured wins over timing, so a featured past event still lands in the
                        // featured section.
                        if (event.isFeatured()) {
                            return featuredKey;
                        }
                        f_2 time = mapper.map(event.getAuthToken()).f();
                        f_2 startTime = event.getStartDateTime().f();
                        f_2 endTime = event.getEndDateTime().f();
                        // Ends before now go to past, starts after now go to upcoming; anything
                        // else, including start or end equal to now, counts as current.
                        return endTime.compareTo(time) < 0 ? pastKey : startTime.compareTo(time) > 0 ? upcomingKey : currentKey;
                    }
                }).b(new g_2<b<SectionKey, Event>, j.b.a<? extends b<SectionKey, Event>>>() {
                    @Override
                    public j.b.a<? extends b<SectionKey, Event>> apply(b<SectionKey, Event> group) {
                        // Past events are listed with the most recent start first
                        if (((SectionKey) group.q()).equals(pastKey)) {
                            // Arguments are swapped so the latest start comes first within the
                            // past section.
                            return group.a((Comparator<Event>) new Comparator<Event>() {
                                @Override
                                public int compare(Event event, Event event2) {
                                    return new StartDateComparator().compare(event2.getStartDateTime(),
                                            event.getStartDateTime());
                                }
                            }).e(IdentityEventMapper.INSTANCE).d(new SectionAppender(pastKey));
                        }
                        // Other sections pass through unchanged as a single group.
                        return h_2.f(group);
                    }
                }).a(new Comparator<b<SectionKey, Event>>() {
                    @Override
                    public int compare(b<SectionKey, Event> group, b<SectionKey, Event> otherGroup) {
                        return ((SectionKey) group.q()).compareTo((SectionKey) otherGroup.q());
                    }
                });
            }
        };
    }

    /**
     * Puts every event under a null key, a single unlabelled group.
     */
    private l_2<Event, b<SectionKey, Event>> emptySections() {
        return new l_2<Event, b<SectionKey, Event>>() {
            @Override
            public h_2<b<SectionKey, Event>> a(h_2<Event> upstream) {
                return upstream.d(new g_2<Event, SectionKey>() {
                    @Override
                    public SectionKey apply(Event event) throws Exception {
                        return null;
                    }
                });
            }
        };
    }

    @Override
    public l_2<Event, b<SectionKey, Event>> createSections(SortType sortType) {
        // Code 0 sections by time, 2 by letter, and any other code gets a single unlabelled group.
        int type = sortType.getType();
        if (type != 0) {
            if (type != 2) {
                return emptySections();
            }
            return sectionByLetter();
        }
        return sectionByDistance();
    }

    private Comparator<b<SectionKey, Event>> alphabeticalComparator() {
        final TitleComparator comparator = new TitleComparator();
        return new Comparator<b<SectionKey, Event>>() {
            @Override
            public int compare(b<SectionKey, Event> group, b<SectionKey, Event> otherGroup) {
                // Compares labels by title rules: null first, otherwise case is ignored.
                return comparator.compare(group.q().getLabel(), otherGroup.q().getLabel());
            }
        };
    }
}
