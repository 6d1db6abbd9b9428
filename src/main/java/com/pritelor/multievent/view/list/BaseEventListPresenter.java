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
import com.selbero.azimov.multievent.EventClickHandler;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import app.core.common.mvp.DataView;
import app.presenter.WeakViewPresenter;
import app.theme.MultiEventComponents;
import app.events.Event;
import app.events.EventMapper;
import app.eventsort.SectionKey;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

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
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The load currently feeding the list, replaced when a new load starts.
     */
    private Disposable currentLoad;

    protected BaseEventListPresenter(MultiEventComponents appComponent, String listType) {
        this.appComponent = appComponent;
        this.listType = listType;

        // Store these for use in child
        eventRepository = this.appComponent.createRowFactory();
    }

    /**
     * Load the a list of events
     */
    protected void loadEvents(Flowable<Event> eventQuery) {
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

        if (currentLoad != null) {
            disposables.remove(currentLoad);
        }
        disposables.add(currentLoad = eventQuery
                // Convert to a row
                .map((Function<Event, Row>) eventRepository::createRow)
                // Buffer in to chunks
                .buffer(10)
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Show the results
                .subscribe(this::showResults, this::onError, this::onEmptyResult));
    }

    /**
     * Load events grouped into sections, each section preceded by its header row
     */
    protected void loadEventsForUser(Flowable<GroupedFlowable<SectionKey, Event>> groupQuery) {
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

        if (currentLoad != null) {
            disposables.remove(currentLoad);
        }
        disposables.add(currentLoad = groupQuery
                .concatMap((Function<GroupedFlowable<SectionKey, Event>, Publisher<Row>>) group -> {
                    Flowable<Row> eventObservable = group.map((Function<Event, Row>) eventRepository::createRow);

                    SectionKey mayBeHeader = group.getKey();

                    // Groups with a null key are added without a header row.
                    if (mayBeHeader != null) {
                        // Build a composite to add the header
                        return Flowable.just(eventRepository.createRow(mayBeHeader))
                                .concatWith(eventObservable);
                    }

                    return eventObservable;
                })
                // Buffer in to chunks
                .buffer(10)
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Show the results
                .subscribe(this::showResults, this::onError, this::onEmptyResult));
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
        disposables.add(appComponent.createEventQuery().findAllById(eventViewModel.getId())
                // Run this on another thread
                .subscribeOn(Schedulers.io())
                // Return to Android's main thread to update UI
                .observeOn(AndroidSchedulers.mainThread())
                // Success
                .subscribe((Consumer<Event>) event -> {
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

            com.selbero.azimov.model.Event mEvent = EventMapper.toEventModel(event);
            EventClickHandler nameKey = new EventClickHandler((FragmentActivity) context);
            nameKey.onEventClick(mEvent);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling after the view detaches stops results arriving for a view that is gone.
        disposables.clear();
    }
}
