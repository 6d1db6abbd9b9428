/*
 * Drives the database download UI for a NavigationHost held weakly. It attaches an existing
 * database on construction, starts update checks through DatabaseManager with a DownloadCallbacks
 * instance, and shows a download dialog when the database is empty. DownloadCallbacks fans
 * messages and progress out to weakly held SelectionListeners: this presenter, the new or restored
 * dialog and the view's own listener. Preferences act as shared state: the prompt-cancel time
 * gates subtitles, a shown flag keeps the dialog from being created again, and onDatabaseReady
 * sets a new-database flag. Retries come from onPause and from Handler2 events received while
 * registered on the EventBus between onRestart and onStop.
 */
package com.selbero.azimov.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.dialogs.DbDownloadDialogFragment;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.NavigationHost;
import com.selbero.azimov.preferences.SearchableComponent;
import com.selbero.azimov.preferences.SelectionListener;
import com.selbero.azimov.schedule.Handler2;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;

import app.config.ConfigValues;
import app.info.ShortcutPublisher;
import app.info.ShortcutQuery;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DatabaseDownloadPresenter implements SearchableComponent {

    /**
     * Receives DatabaseManager events and relays them. View updates go through the weak view
     * reference, while messages and progress go to the listener set. Its entries are weak so a
     * dropped dialog or view can be collected, and dead entries are pruned as they are met during
     * relaying.
     */
    private static class DownloadCallbacks implements DatabaseManager.DatabaseListener {
        private WeakReference<NavigationHost> viewRef;
        private Set<WeakReference<SelectionListener>> listeners = new HashSet<>();

        DownloadCallbacks(WeakReference<NavigationHost> viewRef) {
            this.viewRef = viewRef;
        }

        /**
         * Called from onResume just before the callbacks are discarded, so the discarded instance
         * keeps no listener references.
         */
        synchronized void clearListeners() {
            listeners.clear();
        }

        @Override
        public void onAuthError() {
            final NavigationHost view = this.viewRef.get();
            if (view != null) {
                view.hideProgress();
            }
        }

        @Override
        public void onDatabaseReady() {
            // The flag is written first, on the calling thread. The emptiness check then runs on
            // the single pool, and reset and prepare are posted back to the main thread.
            UserPreferences.getDefault().putBoolean("com.selbero.azimov.model.Database.PREF_NEW_DATABASE_AVAILABLE", true);
            ThreadPools.getSinglePool().execute(() -> {
                if (DatabaseManager.isDatabaseEmpty()) {
                    AppUtils.runOnMainThread(() -> {
                        LogUtils.logDebug("DBDownloadControllerImpl", "Switching database");
                        DatabaseManager.resetDatabase();
                        DatabaseManager.prepareDatabase(Controller.getAppContext());
                    });
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShortcutQuery query = new ShortcutQuery(DatabaseManager.getOpenDatabase());
                    new ShortcutPublisher(Controller.getAppContext(), Loader.getActivityClass()).publishShortcuts(query);
                }
            });
        }

        /**
         * Duplicates are detected by identity against the live referents, so adding the same
         * listener twice keeps one entry.
         */
        void addListener(SelectionListener weakRef) {
            synchronized (this) {
                for (WeakReference<SelectionListener> ref : this.listeners) {
                    if (ref.get() == weakRef) {
                        return;
                    }
                }
                this.listeners.add(new WeakReference<>(weakRef));
            }
        }

        @Override
        public synchronized void onMessage(String s) {
            // forward the message to all live listeners
            Iterator<WeakReference<SelectionListener>> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                SelectionListener listener = iterator.next().get();
                // A cleared reference means the listener was collected; it is removed through the
                // iterator, because removing from a HashSet any other way while iterating it is
                // not allowed.
                if (listener == null) {
                    iterator.remove();
                } else {
                    listener.onQueryChanged(s);

                }
            }
        }

        /**
         * Forwards the download progress to all live listeners.
         *
         * @param progress the current download progress
         */
        @Override
        public void onProgress(int progress) {
            // notify database download progress
            synchronized (this) {
                final Iterator<WeakReference<SelectionListener>> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    SelectionListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        // Progress is delivered through onIndexSelected, so this presenter's own
                        // onIndexSelected receives the same int.
                        listener.onIndexSelected(progress);

                    }
                }
            }
        }

        @Override
        public void onUpdateComplete(boolean isDatabaseReady) {
        }

        /**
         * Shows the pending download URL on the view if the prompt may be shown.
         *
         * @param statusUrl the pending download URL
         */
        @Override
        public void onPendingUrl(final String statusUrl) {
            final NavigationHost view = this.viewRef.get();
            // The subtitle is set only when the prompt interval has passed since the user last
            // dismissed the prompt; see shouldShowPrompt.
            if (view != null && shouldShowPrompt()) {
                view.setSubtitle(statusUrl);
            }
        }
    }

    /**
     * the current android context
     */
    private Context context;

    /**
     * the view that should listen to updates
     */
    private final WeakReference<NavigationHost> viewRef;

    /**
     * holds a reference to the database callbacks
     */
    private DownloadCallbacks callbacks;
    /**
     * Kept so the delayed dismissal can reach the dialog, and so a dialog restored by tag after
     * recreation is added back to the callbacks.
     */
    private DbDownloadDialogFragment downloadDialog;

    /**
     * Constructor
     *
     * @param weakRef a weak reference to the view
     */
    public DatabaseDownloadPresenter(WeakReference<NavigationHost> weakRef, Bundle savedInstanceState) {
        // set the view reference
        this.viewRef = weakRef;
        // Application context, used for the string lookup and the update checks, so no activity is
        // held here.
        this.context = Controller.getAppContext();
        // attach the database if a database file exists
        this.refresh();
        // we want to show updates
        this.registerListeners();
        // restore
        if (savedInstanceState != null) {
            // registerListeners has already created callbacks, which the restore step below
            // depends on. The dialog is looked up by the same tag that showDownloadDialog uses.
            NavigationHost view = this.getView();
            if (view != null) {
                FragmentManager fm = view.getLoaderManager();
                downloadDialog = (DbDownloadDialogFragment) fm.findFragmentByTag("download_dialog");
                if (downloadDialog != null) {
                    callbacks.addListener(downloadDialog);
                }
            }
        }
    }

    /**
     * updates state for download
     */
    private void showDownloadState(int statusTitle) {
        NavigationHost view = this.getView();
        if (view != null) {
            // show the new state
            view.setTitleRes(statusTitle);
        }
    }

    /**
     * Compares the time elapsed since the stored cancel time with
     * ConfigValues.dbDownloadPromptInterval() taken as minutes. For example, with an interval of
     * 30 the threshold is 30 × 60,000 = 1,800,000 ms, so the prompt returns 31 minutes after a
     * cancel. With no stored time, the default of 0 makes the elapsed time the whole current epoch
     * time.
     */
    private static boolean shouldShowPrompt() {
        // the prompt may be shown again once the configured interval has passed since it was cancelled
        long cancelledDbPromptDate = UserPreferences.getDefault().getLong("pref_download_prompt_cancel_time", 0L);
        long delay = System.currentTimeMillis() - cancelledDbPromptDate;
        long minutes = 60 * 1000L;
        boolean promptDelayExpired = delay > minutes * ConfigValues.dbDownloadPromptInterval();
        return promptDelayExpired;
    }

    private void retryDownload() {
        // An empty database forces a fresh update check and opens the dialog before downloading;
        // when the database has content, only the download is restarted.
        if (DatabaseManager.isDatabaseEmpty()) {
            // always check for updates first
            DatabaseManager.forceUpdateCheck();
            // show the download dialog
            this.showDownloadDialog();
            // retry download
            this.startDatabaseDownload();
        } else {
            // retry download
            this.startDatabaseDownload();
        }
    }

    private void startDatabaseDownload() {
        // Passes the shared callbacks, so progress and messages from this check reach every
        // listener registered so far.
        DatabaseManager.checkForUpdates(context, callbacks);
    }

    private void checkWaitingUrl() {
        final String waitingUrl = UserPreferences.getDefault().getString("pref_waiting_db_url_prompt", "");
        // An empty default means no URL is waiting, so nothing is shown.
        if (!TextUtils.isEmpty(waitingUrl)) {
            final NavigationHost view = viewRef.get();
            if (view != null && shouldShowPrompt()) {
                view.setSubtitle(waitingUrl);
            }
        }
    }

    /**
     * Creates the callbacks lazily. onResume sets them to null, and the next registerListeners
     * call creates a fresh instance with an empty listener set.
     */
    private void ensureCallbacks() {
        if (this.callbacks == null) {
            this.callbacks = new DownloadCallbacks(viewRef);
        }
    }

    private NavigationHost getView() {
        return viewRef.get();
    }

    private void showDownloadDialog() {
        final NavigationHost view = this.getView();
        if (view == null) {
            return;
        }
        final boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        // Network state is read before the dialog is shown. The stored flag keeps the dialog from
        // being created again once it has been shown, while the listener attachment and the
        // offline message below still run either way.
        final boolean alreadyDownloading = UserPreferences.getDefault().getBoolean("PREF_DB_DOWNLOAD_DIALOG_SHOWN", false);
        if (!alreadyDownloading) {
            downloadDialog = new DbDownloadDialogFragment();
            FragmentManager fragmentManager = view.getLoaderManager();
            downloadDialog.show(fragmentManager, "download_dialog");
            // add callbacks
            callbacks.addListener(downloadDialog);
            // close the dialog after a delay
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> {
                        // Runs 8000 ms later on the main looper; isAdded guards against dismissing
                        // a dialog that is already closed or detached.
                        if (downloadDialog != null && downloadDialog.isAdded()) {
                            downloadDialog.dismiss();
                        }
                    }, 8000L);

            // remember that the dialog was shown
            UserPreferences.getDefault().putBoolean("PREF_DB_DOWNLOAD_DIALOG_SHOWN", true);

        }

        // progress listeners
        this.attachProgressListener();

        if (!networkAvailable) {
            // When offline, a retry message is sent through the callbacks, which reaches
            // onQueryChanged on every live listener.
            showRetryMessage();
        }

    }

    private void registerListeners() {
        this.ensureCallbacks();
        this.callbacks.addListener(this);
    }

    private void showRetryMessage() {
        String retryMsg = context.getString(StringResourceIds2.discover_click_to_retry);
        this.callbacks.onMessage(retryMsg);

    }

    /**
     * Attach progress listener to dialog
     */
    private void attachProgressListener() {
        // get the view
        final NavigationHost view = this.getView();
        if (view != null) {
            // The view's own listener, if any, also receives progress and messages; addListener
            // ignores it if it is already present.
            SelectionListener listener = view.getSelectionListener();
            if (listener != null) {
                this.callbacks.addListener(listener);
            }
        }
    }

    @Override
    public void onSnackbarDismiss(SnackbarBuilder.DismissEvent dismissEvent) {
        // Only a user dismissal records the cancel time that shouldShowPrompt reads, so other
        // dismiss events leave the prompt timer unchanged.
        if (SnackbarBuilder.DismissEvent.User.equals(dismissEvent)) {
            UserPreferences.getDefault().putLong("pref_download_prompt_cancel_time", System.currentTimeMillis());
        }
    }

    @Override
    public void onIndexSelected(final int resId) {
        // The emptiness check runs on the single pool, off the main thread. The title update is
        // posted back to the main thread and happens only when the database has content.
        ThreadPools.getSinglePool().execute(
                () -> {
                    if (!DatabaseManager.isDatabaseEmpty()) {
                        AppUtils.runOnMainThread(() -> showDownloadState(resId));
                    }
                }
        );
    }

    @Override
    public void onRestart() {
        // Registering here and unregistering in onStop bound the window in which Handler2 events
        // trigger onRetryDBDownload.
        EventBus.register(this);
    }

    @Subscribe
    public void onRetryDBDownload(Handler2 actionButtonEvent) {
        this.retryDownload();
    }

    @Override
    public void refresh() {
        // reload database if existing
        if (DatabaseManager.hasDatabaseFile()) {
            // attach database to controller
            DatabaseManager.prepareDatabase(this.context);
        }
    }

    /**
     * After this, callbacks must be recreated by registerListeners, as onPause does, before
     * retryDownload or showDownloadDialog use them.
     */
    @Override
    public void onResume() {
        // remove the listener
        DatabaseManager.removeListener(this.callbacks);
        // clear all listeners
        this.callbacks.clearListeners();
        // clear callbacks
        this.callbacks = null;
        // close the view
        final NavigationHost view = viewRef.get();
        if (view != null) {
            view.finish2();
        }
    }

    @Override
    public void setQuery(String query) {
        DatabaseManager.updateDatabase(query);

    }

    @Override
    public void onQueryChanged(final String query) {
        // Messages are shown as feedback only while the database is empty; the check runs on the
        // single pool and the display on the main thread.
        ThreadPools.getSinglePool().execute(
                () -> {
                    if (DatabaseManager.isDatabaseEmpty()) {
                        AppUtils.runOnMainThread(() -> Feedback.create()
                                    .setMessage(query)
                                    .show());
                    }
                }
        );
    }

    @Override
    public void onPause() {
        // Listeners are registered first because retryDownload and the dialog use callbacks, which
        // onResume may have set to null.
        this.registerListeners();
        this.retryDownload();
        // check waiting URL
        this.checkWaitingUrl();
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchStop(this);
    }

}
