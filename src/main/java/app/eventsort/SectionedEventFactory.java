/*
 * Splits a sorted event stream into titled sections for the chosen SortType. Code 0 gives
 * featured, current, upcoming and past groups, code 2 gives one group per leading title letter,
 * and any other code gives a single group with a null key. In the first two modes each group is
 * read fully into a list before the groups are sorted, so the upstream must complete before any
 * section is emitted. Section titles come from the strings object, and today's date comes from the
 * mapper.
 */
package app.eventsort;

import com.selbero.azimov.util.AppUtils;

import app.theme.MultiEventStrings;
import app.events.Event;
import app.eventsort.comparator.StartDateComparator;
import app.eventsort.comparator.TitleComparator;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.Comparator;
import java.util.List;

public class SectionedEventFactory implements SectionFactory {
    private final MultiEventStrings strings;
    private final ListMapper mapper;

    public interface ListMapper {
        /**
         * Returns the date-time that date sectioning treats as now for a time zone; only its local
         * date is used.
         */
        ZonedDateTime map(ZoneId value);
    }

    public SectionedEventFactory(MultiEventStrings multiEventStrings, ListMapper mapper) {
        this.strings = multiEventStrings;
        this.mapper = mapper;
    }

    private Function<Event, SectionKey> firstLetterKeyFunction() {
        // One shared "#" key covers every title that starts with a non-letter, so digits and
        // punctuation land in a single section.
        final SectionKey symbolKey = new SectionKey("#");
        return new Function<Event, SectionKey>() {
            @Override
            public SectionKey apply(Event event) throws Exception {
                String title = event.getTitle();
                if (AppUtils.isNotEmpty(title)) {
                    char charAt = title.charAt(0);
                    // Example: "apple" gives key "A", "Zoo" gives "Z", and "42nd" gives "#".
                    return Character.isLetter(charAt) ? new SectionKey(String.valueOf(charAt).toUpperCase()) : symbolKey;
                }
                // Empty titles get a null key and form a group of their own.
                return null;
            }
        };
    }

    private FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>> sectionByLetter() {
        return new FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>>() {
            @Override
            public Flowable<GroupedFlowable<SectionKey, Event>> apply(Flowable<Event> upstream) {
                // groupBy keeps the upstream order within each group, so events inside a letter
                // section stay in the order the comparator gave them.
                return upstream.groupBy(firstLetterKeyFunction()).flatMapSingle(readGroup()).sorted(alphabeticalComparator());
            }
        };
    }

    private FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>> sectionByDistance() {
        // Keys are built once per transformer so the equals check below matches the keys that
        // groupBy hands out; the numbers fix the final order featured, current, upcoming, past.
        final SectionKey featuredKey = new SectionKey(this.strings.getFeaturedSectionTitle(), 0);
        final SectionKey currentKey = new SectionKey(this.strings.getCurrentSectionTitle(), 1);
        final SectionKey upcomingKey = new SectionKey(this.strings.getUpcomingSectionTitle(), 2);
        final SectionKey pastKey = new SectionKey(this.strings.getPastSectionTitle(), 3);
        return new FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>>() {
            @Override
            public Flowable<GroupedFlowable<SectionKey, Event>> apply(Flowable<Event> upstream) {
                return upstream.groupBy(new Function<Event, SectionKey>() {
                    @Override
                    public SectionKey apply(Event event) throws Exception {
                        // Featured takes priority over dates, so a featured event that ended long
                        // ago still goes to the featured section.
                        if (event.isFeatured()) {
                            return featuredKey;
                        }
                        LocalDate time = mapper.map(event.getTimeZone()).toLocalDate();
                        LocalDate startTime = event.getStartDateTime().toLocalDate();
                        LocalDate endTime = event.getEndDateTime().toLocalDate();
                        // Dates compare as local dates, ignoring time of day. Example with today
                        // as the 10th: an event from the 5th to the 8th is past, the 12th to the
                        // 13th is upcoming, and the 9th to the 11th, or one ending on the 10th, is
                        // current.
                        return endTime.compareTo(time) < 0 ? pastKey : startTime.compareTo(time) > 0 ? upcomingKey : currentKey;
                    }
                }).flatMap(new Function<GroupedFlowable<SectionKey, Event>, Publisher<? extends GroupedFlowable<SectionKey, Event>>>() {
                    @Override
                    public Publisher<? extends GroupedFlowable<SectionKey, Event>> apply(GroupedFlowable<SectionKey, Event> group) {
                        // Past events are listed with the most recent start first
                        if (group.getKey().equals(pastKey)) {
                            // The sorted past events are regrouped by SectionAppender, which turns
                            // the stream back into a single GroupedFlowable carrying pastKey.
                            return group.sorted((Comparator<Event>) new Comparator<Event>() {
                                @Override
                                public int compare(Event event, Event event2) {
                                    return new StartDateComparator().compare(event2.getStartDateTime(),
                                            event.getStartDateTime());
                                }
                            }).map(IdentityEventMapper.INSTANCE).groupBy(new SectionAppender(pastKey));
                        }
                        // Other groups pass on unchanged and keep the upstream comparator's order.
                        return Flowable.just(group);
                    }
                }).flatMapSingle(readGroup()).sorted(new Comparator<GroupedFlowable<SectionKey, Event>>() {
                    @Override
                    public int compare(GroupedFlowable<SectionKey, Event> group, GroupedFlowable<SectionKey, Event> otherGroup) {
                        // A section with no events never gets a group, so fewer than four sections
                        // may come out.
                        return group.getKey().compareTo(otherGroup.getKey());
                    }
                });
            }
        };
    }

    /**
     * Reads each group to its end and hands it on holding the events it read. Sorting the groups
     * waits for the last one, and a group left unread there holds back the events after its
     * buffer, so the stream would never end.
     */
    private static Function<GroupedFlowable<SectionKey, Event>, Single<GroupedFlowable<SectionKey, Event>>> readGroup() {
        return new Function<GroupedFlowable<SectionKey, Event>, Single<GroupedFlowable<SectionKey, Event>>>() {
            @Override
            public Single<GroupedFlowable<SectionKey, Event>> apply(final GroupedFlowable<SectionKey, Event> group) {
                return group.toList().map(new Function<List<Event>, GroupedFlowable<SectionKey, Event>>() {
                    @Override
                    public GroupedFlowable<SectionKey, Event> apply(final List<Event> events) {
                        return new GroupedFlowable<SectionKey, Event>(group.getKey()) {
                            @Override
                            protected void subscribeActual(Subscriber<? super Event> subscriber) {
                                // Replays the buffered list to each subscriber, so a section can
                                // be subscribed more than once, unlike the groupBy group it
                                // replaces.
                                Flowable.fromIterable(events).subscribe(subscriber);
                            }
                        };
                    }
                });
            }
        };
    }

    private FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>> emptySections() {
        return new FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>>() {
            @Override
            public Flowable<GroupedFlowable<SectionKey, Event>> apply(Flowable<Event> upstream) {
                return upstream.groupBy(new Function<Event, SectionKey>() {
                    @Override
                    public SectionKey apply(Event event) throws Exception {
                        // Every event gets the null key, so the whole stream becomes one group;
                        // nothing sorts the groups here, so the group is not buffered.
                        return null;
                    }
                });
            }
        };
    }

    @Override
    public FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>> createSections(SortType sortType) {
        // Code 0 maps to date sections and 2 to letter sections; codes 1, 3 and any other value
        // fall through to the single null-key group.
        int type = sortType.getType();
        if (type != 0) {
            if (type != 2) {
                return emptySections();
            }
            return sectionByLetter();
        }
        return sectionByDistance();
    }

    private Comparator<GroupedFlowable<SectionKey, Event>> alphabeticalComparator() {
        final TitleComparator comparator = new TitleComparator();
        return new Comparator<GroupedFlowable<SectionKey, Event>>() {
            @Override
            public int compare(GroupedFlowable<SectionKey, Event> group, GroupedFlowable<SectionKey, Event> otherGroup) {
                // A null key, from empty titles, becomes a null label, which TitleComparator
                // places first. Example order: null, then "#", then "A", since '#' sorts below
                // letters.
                return comparator.compare(group.getKey() == null ? null : group.getKey().getLabel(),
                        otherGroup.getKey() == null ? null : otherGroup.getKey().getLabel());
            }
        };
    }
}
