package com.pritelor.multievent.view.search;

import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.list.BaseEventListPresenter;
import com.pritelor.multievent.view.list.EventListView;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.eventsort.EventSearch;

import f.a.h_2;
import f.a.i_2;
import f.a.j_2;
import f.a.p0.b;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This presenter turns submitted queries into row lists and delivers them to the attached
 * EventListView.
 */
public class SearchPresenter extends BaseEventListPresenter implements j_2<h_2<String>> {

    private final EventSearch repository;
    private i_2<h_2<String>> searchEmitter;
    /**
     * This is separate from the base class's disposables and holds only the search stream.
     */
    private f.a.f0.a disposables2 = new f.a.f0.a();

    SearchPresenter(MultiEventComponents appComponent) {
        super(appComponent, appComponent.createConfig().getListSettings());
        this.repository = appComponent.createSelectionHandler();
    }

    /**
     * Results are appended rather than replaced, and delivery is skipped when no view is attached.
     */
    private void deliverResults(List<Row> results) {
        EventListView view = getView();

        if (view != null) {
            view.addResults(results);
            view.showEmptyState();
        }
    }

    /**
     * Queries are debounced by 200 ms and the latest one is kept under backpressure. Each query
     * maps to rows; the work runs on one scheduler and results are observed on another.
     */
    private void subscribeToSearch() {
        disposables2.b(h_2.a(this, f.a.a.LATEST)
                .a(200L, TimeUnit.MILLISECONDS)
                .b(query -> query.a(repository)
                        .e(EventRowMapper::toRow)
                        .l()
                        .d())
                .b(b.b())
                .a(f.a.e0.c.a.a())
                .a(this::deliverResults, this::onError, this::onEmptyResult));
    }

    @Override
    public void attachView(EventListView view) {
        super.attachView(view);

        // A fresh search stream is subscribed on every attach.
        subscribeToSearch();
    }

    @Override
    public void a(i_2<h_2<String>> emitter) throws Exception {
        this.searchEmitter = emitter;
    }

    public void search(String query) {
        // Queries sent before attach or after detach are dropped.
        if (searchEmitter != null) {
            searchEmitter.onNext(h_2.f(query));
        }
    }

    @Override
    public void detachView() {
        super.detachView();

        disposables2.dispose();
        searchEmitter = null;
    }

    public void configureEmptyView(EmptyView view) {
        MultiEventStrings provider = appComponent.createStrings();

        EmptyView.Builder builder = EmptyView.Builder.of(view);
        builder.setImageIcon(DrawableIds.multievent_search_empty);
        builder.setTitle(provider.getSearchEmptyTitle());
        builder.setSubtitle(provider.getSearchEmptySubtitle());
        builder.build();
    }

}
