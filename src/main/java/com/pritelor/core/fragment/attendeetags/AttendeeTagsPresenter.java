/*
 * Loads the tags for one tag id off the main thread and hands them to an AttendeeTagsView.
 * loadTags passes the id as the AsyncTask parameter and builds the list in doInBackground from a
 * TagSelectionController's filters. It then calls onSuccess and onFinish on the main thread if a
 * view is still attached; onStart3 runs beforehand only when progressBar is true.
 */
package com.pritelor.core.fragment.attendeetags;

import android.os.AsyncTask;

import com.selbero.azimov.analytics.TagSelectionController;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;

import app.presenter.WeakViewPresenter;

import java.util.ArrayList;
import java.util.Collection;

public class AttendeeTagsPresenter extends WeakViewPresenter<AttendeeTagsView> {

    public void loadTags(final String tagId, final boolean progressBar) {
        // Runs on the default ThreadPools executor rather than AsyncTask's serial default for
        // execute.
        new AsyncTask<String, Void, Collection<TagItem>>() {
            @Override
            protected Collection<TagItem> doInBackground(final String... params) {
                String tagId = params[0];
                // A null or blank id reports a NullPointerException to the view; onError is posted
                // to the main thread because doInBackground runs on a worker.
                if (tagId == null || tagId.trim().length() <= 0) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AttendeeTagsView view = getView();
                            if (view != null) {
                                view.onError(new NullPointerException());
                            }
                        }
                    });
                }

                Collection<TagItem> tagItems = new ArrayList<TagItem>();
                TagSelectionController tagController = new TagSelectionController(tagId);
                Collection<FilterOption> tags = tagController.getFilters();
                // A null or empty filter collection leaves tagItems empty, so onSuccess receives
                // an empty list rather than null.
                if (null != tags && !tags.isEmpty()) {
                    for (FilterOption tag : tags) {
                        // Each filter's value becomes the TagItem id and its name the display
                        // name.
                        tagItems.add(new TagItem(tag.getValue(), tag.getName()));
                    }
                }

                return tagItems;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AttendeeTagsView view = getView();
                if (progressBar && view != null) {
                    view.onStart3();
                }
            }

            @Override
            protected void onPostExecute(Collection<TagItem> tagItems) {
                AttendeeTagsView view = getView();
                if (view != null) {
                    view.onSuccess(tagItems);
                    view.onFinish();
                }
            }

        }.executeOnExecutor(ThreadPools.getDefaultPool().getExecutor(),
                tagId);
    }
}
