/*
 * Drives a progress indicator in an action bar's custom view and restores the standard bar when
 * loading finishes. The constructor hides home, title and up. onIndexSelected treats the index as
 * a percentage, posts the update to the main thread, and at 100 or more switches the custom view
 * off and brings home, title and up back. onQueryChanged hides the progress bar and shows a
 * refresh icon whose click shows the bar again and posts a Handler2 on the event bus.
 */
package com.selbero.azimov.favorite2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import app.proxy.ViewIds;
import com.selbero.azimov.schedule.Handler2;
import com.selbero.azimov.preferences.SelectionListener;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;

public class LoadingProgressController implements SelectionListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressBar progressBar;
    private ActionBar actionBar;

    /**
     * Constructor
     */
    public LoadingProgressController(ActionBar actionBar) {
        this.actionBar = actionBar;
        // The action bar must already have a custom view set, since getCustomView is dereferenced
        // here.
        this.progressBar = (ProgressBar)
                actionBar.getCustomView().findViewById(ViewIds.circular_progress);

        // Clear the controls
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onIndexSelected(final int index) {
        // Posting to the main looper lets progress be reported from any thread; each call queues
        // one update.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(index);

                // Example: 100 or 150 restores the action bar, while 99 only moves the progress;
                // values over 100 go to setProgress unchanged.
                if(index >= 100) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        });
    }

    @Override
    public void onQueryChanged(String query) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                final ImageView refreshView = (ImageView)
                        actionBar.getCustomView().findViewById(ViewIds.action_bar_icon);
                // The refresh icon is optional in the layout; without it the progress bar is only
                // hidden.
                if(refreshView != null) {
                    refreshView.setVisibility(View.VISIBLE);
                    refreshView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon hides itself and the progress bar returns before the
                            // refresh is posted, so it can't be tapped again until onQueryChanged
                            // shows it.
                            v.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            EventBus.post(new Handler2());
                        }
                    });
                }
            }
        });
    }
}
