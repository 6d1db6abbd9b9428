/*
 * Loads listings for a search. A fetch through MessageService calls back, and the callback moves
 * to the main thread. There the visible messages are read from MessageDao on a background thread,
 * and the result replaces tags before the NoArgCallback fires. A reload runs only when the DAO's
 * change count has moved, and the result of a reload that a newer one has overtaken is dropped.
 */
package com.selbero.azimov.analytics;

import com.selbero.azimov.favorite.NoArgCallback;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.social.MessageDao;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsController {

    private final NoArgCallback listener;
    private MessageDao repository;
    private Thread loaderThread;
    List<Listing> tags = new ArrayList<>();
    private MessageService service;
    /**
     * Starts at -1 so the first reloadIfChanged loads, unless the change count itself is -1.
     */
    private int lastVersion = -1;
    private String query = null;


    public SearchResultsController(NoArgCallback callback) {
        listener = callback;
        service = MessageService.getInstance();
        repository = new MessageDao();
    }

    private MessageService.MessagesListener searchListener = new MessageService.MessagesListener() {
        @Override
        public void onMessagesLoaded(List<Listing> messages) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    reloadIfChanged();
                }
            });
        }
    };

    public void startSearch() {
        service.fetchMessageList(searchListener, query,null);
    }

    public void reloadIfChanged() {
        if (repository.getChangeCount() != lastVersion) {
            lastVersion = repository.getChangeCount();
            final int version = lastVersion;
            loaderThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    final List<Listing> loaded = repository.getVisibleMessages();
                    AppUtils.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // A newer reload changed lastVersion after this one began. For
                            // example, a load for count 5 starts, the count becomes 6 and another
                            // load starts, so the count-5 result is thrown away.
                            if (version != lastVersion) {
                                return;
                            }
                            tags = loaded;
                            listener.onDone();
                        }
                    });
                }
            });
            loaderThread.start();
        }
    }

    public List<Listing> getTags() {
        return tags;
    }

    public void setQuery(String query) {
        this.query = query;
        repository.setUuidFilter(this.query);
    }

    public void searchFor(String query) {
        // The stored query goes in as the second argument and the new text as the third, unlike
        // startSearch, which passes null there.
        service.fetchMessageList(searchListener, this.query,query);
    }

    public boolean hasTags() {
        return !tags.isEmpty();
    }
}
