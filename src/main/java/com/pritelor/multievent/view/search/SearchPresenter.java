/*
 * Turns submitted query strings into event rows for a search view. The presenter is its own
 * Flowable source: subscribing stores the emitter, search() wraps each query in a one-item
 * Flowable and pushes it, and the pipeline built in subscribeToSearch runs each query through the
 * EventSearch transformer and delivers the row list to the attached view. attachView starts that
 * pipeline, and detachView disposes it and drops the emitter. Outside that window search() does
 * nothing.
 */
package com.pritelor.multievent.view.search;

import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.list.BaseEventListPresenter;
import com.pritelor.multievent.view.list.EventListView;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.eventsort.EventSearch;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.events.Event;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchPresenter extends BaseEventListPresenter implements FlowableOnSubscribe<Flowable<String>> {

    private final EventSearch repository;
    /**
     * Set each time the search Flowable is subscribed, including on every retry; null before that
     * and after detach.
     */
    private FlowableEmitter<Flowable<String>> searchEmitter;
    private CompositeDisposable disposables2 = new CompositeDisposable();

    SearchPresenter(MultiEventComponents appComponent) {
        super(appComponent, appComponent.createConfig().getListStyle());
        this.repository = appComponent.createEventSearch();
    }

    /**
     * Results replace the last search's ones, and delivery is skipped when no view is attached.
     */
    private void deliverResults(List<Row> results) {
        EventListView view = getView();

        if (view != null) {
            view.onSuccess(results);
        }
    }

    /**
     * Queries are debounced by 200 ms and the latest one is kept under backpressure. Each query
     * maps to rows; the work runs on one scheduler and results are observed on another. A failed
     * search is reported and the stream is subscribed again, so later queries still run.
     */
    private void subscribeToSearch() {
        disposables2.add(Flowable.create(this, BackpressureStrategy.LATEST)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .flatMap(query -> query.compose(repository)
                        .map((Function<Event, Row>) eventRepository::createRow)
                        .toList()
                        .toFlowable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onError)
                .retry()
                .subscribe(this::deliverResults, this::onError, this::onEmptyResult));
    }

    @Override
    public void attachView(EventListView view) {
        super.attachView(view);

        subscribeToSearch();
    }

    @Override
    public void subscribe(FlowableEmitter<Flowable<String>> emitter) throws Exception {
        // Flowable.create calls this on each subscription, so after a retry search() pushes into
        // the fresh emitter.
        this.searchEmitter = emitter;
    }

    public void search(String query) {
        if (searchEmitter != null) {
            // Each query becomes its own one-item stream, which flatMap turns into one list of
            // rows.
            searchEmitter.onNext(Flowable.just(query));
        }
    }

    @Override
    public void detachView() {
        super.detachView();

        disposables2.dispose();
        searchEmitter = null;
    }

    public void configureEmptyView(EmptyView view) {
        // Fills the empty view with the search icon and the search-empty title and subtitle
        // strings.
        MultiEventStrings provider = appComponent.createStrings();

        EmptyView.Builder builder = EmptyView.Builder.of(view);
        builder.setImageIcon(DrawableIds.multievent_search_empty);
        builder.setTitle(provider.getSearchEmptyTitle());
        builder.setSubtitle(provider.getSearchEmptySubtitle());
        builder.build();
    }

}
