package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.fragments.MapFragment;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.util.FileUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.MapOverlayUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;

import app.config.SemanticStrings;
import app.links.UriSanitizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Downloads map overlay tile zip files through a priority queue
 * and unzips them once they are downloaded.
 */
public class MapTileDownloader extends PriorityTaskExecutor {
    /**
     * Created lazily on first use; the null check is not synchronized, so the first call is
     * expected from a single thread.
     */
    private static MapTileDownloader sInstance = null;

    /**
     * Iterated on whatever thread reports progress or completion, so add or remove listeners only
     * while no notification is running.
     */
    private ArrayList<TileDownloadListener> listeners = new ArrayList<TileDownloadListener>();

    /**
     * URLs that are queued or downloading. Guarded by its own monitor because completion callbacks
     * run on the executor thread.
     */
    private final ArrayList<String> pendingKeys = new ArrayList<String>();

    /**
     * Runs at most one download at a time.
     */
    private MapTileDownloader() {
        // Zero core workers and one maximum worker: downloads run one at a time and the idle
        // thread ends after 100 ms.
        super(0, 1);
    }

    public static MapTileDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new MapTileDownloader();
        }
        return sInstance;
    }

    /**
     * Sends a message to all listeners tracking map tiles
     */
    public void notifyQueueChanged() {
        for (TileDownloadListener listener : listeners) {
            listener.onQueueChanged(getActiveCount(), getQueueSize());
        }
    }

    /**
     * Sends the queue state to all listeners, no longer counting
     * the finishing task as active
     */
    public void notifyTaskFinished() {
        // Called from inside the finishing task, which the executor still counts as active, so one
        // is subtracted before reporting.
        int activeCount = getActiveCount() - 1;
        for (TileDownloadListener listener : listeners) {
            listener.onQueueChanged(activeCount, getQueueSize());
        }
    }

    public void addListener(TileDownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TileDownloadListener listener) {
        listeners.remove(listener);
    }

    public static void download(Context context, String urlString, ResultCallback callback) {
        getInstance().startDownload(context, urlString, callback);
    }

    /**
     * @param urlString - uri of the map overlay
     * @return - if urlString is currently in the download queue
     */
    public static boolean isDownloading(String urlString) {
        // Reads the list without holding its lock, so the answer may already be stale when it
        // returns.
        return getInstance().pendingKeys.contains(urlString);
    }

    /**
     * Schedules the fetch. When the URL is already pending, only the
     * completion callback of the queued download is replaced.
     *
     * @param context  - context used for persistence and unzipping
     * @param urlString - uri of the map overlay
     * @param callback - invoked with the result
     */
    public void startDownload(final Context context, final String urlString, final ResultCallback callback) {
        synchronized (pendingKeys) {
            if (pendingKeys.contains(urlString)) {
                // The download is already queued: only its completion callback is swapped, so the
                // earlier caller is never notified.
                CachedFileDownloader runner = CachedFileDownloader.find(urlString);
                if (null != runner) {
                    final File zipFile = fileForUrl(context, urlString);
                    if (null != zipFile) {
                        runner.setStatusListener(createCompletionCallback(context, zipFile, urlString, callback, runner));
                    }
                }
                // Returns even if the queued runner is no longer found in the queue, so a running
                // download keeps its old callback.
                return;
            }
        }
        final String cacheUrl = getCacheKey(urlString);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            if (null != callback) {
                callback.onResult(false, null, false);
            }
            notifyQueueChanged();
            return;
        }

        // A stored cache key means the overlay was already unzipped; the stored folder path is
        // returned without any network access.
        if (null != url && UserPreferences.getDefault().contains(cacheUrl)) {
            String path = UserPreferences.getDefault().getString(cacheUrl, (String) null);
            if (null != callback) {
                callback.onResult(true, path, false);
            }

            notifyQueueChanged();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            if (null != callback) {
                // The toast is shown only when there is a callback and the context is an Activity.
                if (context instanceof Activity) {
                    Feedback.create().setMessage(SemanticStrings.getMapOverlayUnavailableToast()).show();
                }
                callback.onResult(false, null, false);
            }
            notifyQueueChanged();
            return;
        }
        final RangeListener overlayRangeListener = new RangeListener() {
            @Override
            public void onRangeChanged(final long currentProgress, final long maxProgress) {
                // Integer percentage, for example 512 of 2048 bytes gives 25. A maxProgress of 0
                // throws ArithmeticException.
                int progress = (int)(100 * currentProgress / maxProgress);
                for (MapTileDownloader.TileDownloadListener listener : listeners) {
                    listener.onDownloadProgress(urlString, progress);
                }
            }
        };
        /**
         * Reuse the same file name the API uses
         */
        File zipFile = tileFile(context, url);
        final CachedFileDownloader downloader = new CachedFileDownloader(zipFile, urlString, overlayRangeListener);
        downloader.setStatusListener(createCompletionCallback(context, zipFile, urlString, callback, downloader));
        // The key is added to pendingKeys only after execute(), so a duplicate call arriving in
        // between can queue a second download.
        enqueue(downloader);
        notifyQueueChanged();
    }

    /**
     * Preference key under which the unzipped folder of a map overlay is stored.
     *
     * @param urlString string of map overlay path
     * @return cache key for this map download
     */
    public static String getCacheKey(String urlString) {
        return urlString + "_tiles_downloaded";
    }

    /**
     * Returns null when the URL cannot be parsed, so the caller then leaves the existing callback
     * in place.
     */
    private File fileForUrl(Context context, String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
        }
        if (null != url) {
            return tileFile(context, url);
        }
        return null;
    }

    /**
     * Local path of the zip file, named after the file name of the URL.
     *
     * @param context - using context
     * @param url     - url
     * @return - tile file
     */
    private File tileFile(Context context, final URL url) {

        // URL.getFile() includes the query string, so the query text can end up in the local file
        // name.
        final File localFile = new File(url.getFile());
        final String filename = localFile.getName();
        // String concatenation with no separator, so the overlays folder path must already end
        // with a separator.
        return new File(MapOverlayUtils.getOverlaysFolder(context) + filename);
    }

    private BooleanCallback createCompletionCallback(final Context context, final File zipFile, final String urlString, final ResultCallback callback, final CachedFileDownloader downloader) {
        return new BooleanCallback() {
            /**
             * Called by the downloader once it has been executed
             */
            @Override
            public void onResult(Boolean success) {
                // A null result from the downloader is treated as a failure.
                if (null == success) {
                    success = false;
                }
                if (!success && zipFile != null && null != downloader) {
                    // A 304 Not Modified response with the zip already on disk counts as success,
                    // so the existing file is unzipped again.
                    success = zipFile.exists() && downloader.getPriority() == 304;
                }
                String path = null;
                if (success) {
                    path = unzipOverlay(context, zipFile, new RangeListener() {

                        @Override
                        public void onRangeChanged(long currentProgress, long maxProgress) {
                            int progress = (int)(100 * currentProgress / maxProgress);
                            for (MapTileDownloader.TileDownloadListener listener : listeners) {
                                listener.onUnzipProgress(urlString, progress);
                            }
                        }

                    }, urlString);
                }

                if (null != callback) {
                    // Reports success only when a folder path was produced; on failure the path
                    // is null.
                    callback.onResult(null != path, path, true);
                } else {
                    // With no callback, the map is told to refresh through the event bus.
                    EventBus.getBus().post(new MapFragment.MapRefreshEvent(urlString));
                }

                // The key is removed only after the callback has run, so isDownloading stays true
                // while the result is delivered.
                synchronized (pendingKeys) {
                    pendingKeys.remove(urlString);
                }
                notifyTaskFinished();
            }
        };
    }

    /**
     * Unzips a downloaded overlay zip file.
     *
     * @param context     - context used to resolve the overlay directory
     * @param zipFile     - unzip file
     * @param rangeListener - range listener of unzipping progress
     * @param uriString   overlay url; its file name gives the destination folder name
     * @return - folder of unzipped file
     */
    public static String unzipOverlay(final Context context, final File zipFile, final RangeListener rangeListener, String uriString) {
        FileInputStream fileInputStream = null;
        ZipFile zip = null;
        try {
            fileInputStream = new FileInputStream(zipFile);
            zip = new ZipFile(zipFile);

            // zip.size() is the number of entries and is used as the progress range. The stream
            // and the ZipFile are closed in the finally block.
            return unzipStream(context, fileInputStream, zip.size(), rangeListener, uriString);
        } catch (FileNotFoundException e) {
            LogUtils.logError("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay File: " + UriSanitizer.sanitize(uriString), e);
        } catch (ZipException e) {
            LogUtils.logError("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay Zip:" + UriSanitizer.sanitize(uriString), e);
        } catch (IOException e) {
            LogUtils.logError("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay IO:" + UriSanitizer.sanitize(uriString), e);
        } finally {
            if (null != zip) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Unzips an overlay from a stream and stores the resulting folder in the preferences.
     *
     * @param context       - context used when resolving the overlay directory
     * @param in            - file stream of zip file, it can be a download stream
     * @param range         - number of entries in the zip file
     * @param rangeListener - range listener
     * @param uriString     overlay url; its file name gives the destination folder name
     * @return - folder of unzipped file
     */
    public static String unzipStream(final Context context, final InputStream in, final long range, final RangeListener rangeListener, String uriString) {
        /**
         * Determine the expected output directory which is based on the remote filename
         */
        File zipFolder = new File(MapOverlayUtils.getOverlaysFolder(context));
        Uri uri = Uri.parse(uriString);
        String name = uri.getLastPathSegment();
        if (null == name) {
            // Returns null for a URI with no path segment. Nothing is unzipped and nothing is
            // cached.
            return null;
        }
        // The folder name is the last segment up to its first dot, for example "city.v2.zip" gives
        // "city". If the segment has no dot, the whole segment is used.
        int idx = name.indexOf('.');
        String folderName = idx < 0 ? name : name.substring(0, idx);

        File resultFolder = new File(zipFolder, folderName);
        try {

            LogUtils.logDebug("UNZIP", "start...");
            final long start = System.currentTimeMillis();
            // Extracts into the overlays folder itself; the zip is expected to contain a top-level
            // folder matching folderName.
            FileUtils.unzip(in, zipFolder,  range, rangeListener);
            final long elapsed = (System.currentTimeMillis() - start);
            LogUtils.logDebug("UNZIP", elapsed + "ms");
        } catch (MalformedURLException e) {
            LogUtils.logWtf("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay Wrong url: " + UriSanitizer.sanitize(uri));
            return null;
        } catch (FileNotFoundException e) {
            LogUtils.logWtf("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay File not found: " + UriSanitizer.sanitize(uri));
            return null;
        } catch (IOException e) {
            LogUtils.logWtf("com.selbero.azimov.services.MapTileDownloader", "unzipOverlay Failed to unzip: " + UriSanitizer.sanitize(uri));
            return null;
        }
        // Reached only when unzipping succeeded, so the folder path is cached and returned.
        String mapFolder = resultFolder.getAbsolutePath();
        UserPreferences.getDefault().putString(getCacheKey(uriString), mapFolder);
        return mapFolder;
    }


    public void enqueue(final CachedFileDownloader task) {
        execute(task);
        synchronized (pendingKeys) {
            pendingKeys.add(task.buildUrl());
        }
        notifyQueueChanged();
    }

    public interface TileDownloadListener {
        void onQueueChanged(int activeCount, int queueSize);
        void onDownloadProgress(final String url, final int progress);
        void onUnzipProgress(final String url, final int progress);
    }
}
