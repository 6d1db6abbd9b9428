package com.pritelor.multievent.view.list;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.Callback;
import com.pritelor.multievent.view.EventViewModel;
import com.pritelor.multievent.view.MultiEventException;
import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.RowFactory;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.CachePreferences;
import com.selbero.azimov.model.EventModel;
import com.selbero.azimov.multievent.EventClickHandler;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import app.core.common.mvp.DataView;
import app.presenter.WeakViewPresenter;
import app.theme.MultiEventComponents;
import app.core.multievent.events.Event;
import app.events.EventMapper;
import app.eventsort.SectionKey;

import f.a.h_2;
import f.a.i0.f_2;
import f.a.p0.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for multi event feeds
 */
public abstract class BaseEventListPresenter extends WeakViewPresenter<EventListView> implements Callback {

    protected final MultiEventComponents appComponent;
    protected final RowFactory eventRepository;

    protected final String listType;
    /**
     * Cleared all at once in detachView, which ends every running load and lookup.
     */
    protected final f.a.f0.a disposables = new f.a.f0.a();

    protected BaseEventListPresenter(MultiEventComponents appComponent, String listType) {
        this.appComponent = appComponent;
        this.listType = listType;

        // Store these for use in child
        eventRepository = this.appComponent.createController();
    }

    /**
     * Load the a list of events
     */
    protected void loadEvents(h_2<Event> eventQuery) {
        EventListView view = getView();

        // Dont run if we no longer have a view
        if (view == null) {
            return;
        }

        // A new section source is made for each load, so old sections do not carry over.
        SectionedDataSource<List<Row>> sectionedSource = getSectionSource();
        view.setDataListener(sectionedSource);

        // Clear the UI
        view.showResults(new ArrayList<>());
        view.showLoading();

        disposables.b(eventQuery
                // Convert to a row
                .e((f.a.i0.g_2<Event, Row>) eventRepository::createRow)
                // Buffer in to chunks
                .a(10)
                .e(new ArrayList<>())
                .b(b.b())
                .a(f.a.e0.c.a.a())
                // Show the results
                .a(this::showResults, this::onError, this::onEmptyResult));
    }

    /**
     * Load events grouped into sections, each section preceded by its header row
     */
    protected void loadEventsForUser(h_2<f.a.h0.b<SectionKey, Event>> groupQuery) {
        EventListView view = getView();

        // Dont run if we no longer have a view
        if (view == null) {
            return;
        }

        SectionedDataSource<List<Row>> sectionedSource = getSectionSource();
        view.setDataListener(sectionedSource);

        // Clear the UI
        view.showResults(new ArrayList<>());
        view.showLoading();

        disposables.b(groupQuery
                .a((f.a.i0.g_2<f.a.h0.b<SectionKey, Event>, j.b.a<Row>>) group -> {
                    h_2<Row> eventObservable = group.e((f.a.i0.g_2<Event, Row>) eventRepository::createRow);

                    SectionKey mayBeHeader = group.q();

                    // Groups with a null key are added without a header row.
                    if (mayBeHeader != null) {
                        // Build a composite to add the header
                        return h_2.f(eventRepository.createRow(mayBeHeader))
                                .a(eventObservable);
                    }

                    return eventObservable;
                })
                // Buffer in to chunks
                .a(10)
                .e(new ArrayList<>())
                .b(b.b())
                .a(f.a.e0.c.a.a())
                // Show the results
                .a(this::showResults, this::onError, this::onEmptyResult));
    }

    /**
     * Number of grid columns: two for non-list formats on large screens, otherwise one
     */
    public int getSpanCount() {
        // Any format other than "list" uses two columns, but only on large screens.
        if ("list".equals(listType) || !AppUtils.isLargeScreen()) {
            return 1;
        }

        return 2;
    }

    /**
     * Return the section source for the list, if any
     */
    public SectionedDataSource<List<Row>> getSectionSource() {
        // The base class has no sections; subclasses can return a source to turn on fast-scroll
        // sections.
        return null;
    }

    /**
     * Return the list format
     */
    public String getListFormat() {
        return this.listType;
    }

    /**
     * Called when loading has completed; shows the empty state if nothing was shown
     */
    public void onEmptyResult() {
        // Called once the stream completes; the view decides if it is empty.
        EventListView view = getView();

        if (view != null) {
            view.showEmptyState();
        }
    }

    /**
     * When we receive a result add them to the list
     */
    public void showResults(List<Row> items) {
        EventListView feed = getView();

        if (feed != null) {

            if (items.isEmpty()) {
                feed.showResults(items);

            } else {
                feed.showResults(items);
            }
        }
    }

    /**
     * Display an error message to the user if we encountered any issues
     */
    public void onError(Throwable e) {
        DataView<List<Row>> callback = getView();

        // Only MultiEventException messages reach the user; every error is logged.
        if (callback != null && e instanceof MultiEventException) {
            callback.onError(e);
        }

        LogUtils.logVerbose("MEGEventListPresenter", e.getMessage());
    }

    /**
     * Callback for when a list item is tapped: looks up the event and opens it
     */
    @Override
    public void onResult(EventViewModel eventViewModel) {
        // Don't leak the view
        EventListView view = getView();

        if (view == null) {
            return;
        }

        // The event is looked up again by id off the main thread, then opened on the main thread.
        disposables.b(appComponent.createNavigator().findAllById(eventViewModel.getId())
                // Run this on another thread
                .b(b.b())
                // Return to Android's main thread to update UI
                .a(f.a.e0.c.a.a())
                // Success
                .a((f_2<Event>) event -> {
                    openEvent(event);
                }, this::onError));
    }

    private void openEvent(Event event) {
        EventListView view = getView();

        if (view == null)
            return;

        Activity context = view.getActivity();
        // Only a FragmentActivity can open the event; any other host ignores the tap.
        if (context instanceof FragmentActivity) {
            // Handle the click with the EventClickHandler
            CachePreferences preferences = CachePreferences.getInstance();
            // Set to true before the click is handled.
            preferences.setBoolean(Settings2.buildKey("CONFIG_multi_event_direct_launch", "false"), true);

            EventModel mEvent = EventMapper.toEventModel(event);
            EventClickHandler nameKey = new EventClickHandler((FragmentActivity) context);
            nameKey.handleClick(mEvent);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling after the view detaches stops results arriving for a view that is gone.
        disposables.a();
    }
}
