package com.selbero.azimov.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.multievent.EventUtils;
import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.services.CachedFileDownloader;
import com.selbero.azimov.services.RequestDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * A very simple file cache.<br/>
 * Files that are downloaded through this cache will remain until re-downloaded or overwritten by an explicit save.<br/>
 * Therefore this cache should not be used in cases where files do not have a unique file name.
 */
public final class FileManager {
    /**
     * Listener that gets notified on completion
     */
    public interface FileCallback {

        /**
         * Handles the completion of a file download (or event if now file exists).
         *
         * @param file a possible file
         */
        void onFileReady(String url, File file, String metaData, boolean invalidate);
    }

    public interface DrawableSupplier {
        Drawable run();
    }

    public interface BannerLoadCallback {
         void onLoaded(String url, Bitmap bitmap, boolean forceResponse);
    }

    private Hashtable<String, List<WeakReference<FileCallback>>> pendingCallbacks = new Hashtable<>();
    private File cacheDir;

    // Singleton pattern
    private static FileManager instance;

    // Keep a memory cache off all drawable created through this filecache.
    private androidx.collection.LruCache<String, Drawable> memoryCache;

    /**
     * Creates a new file cache.
     *
     * @param cacheDir the directory where this file cache should be stored.
     */
    private FileManager(final String cacheDir) {
        this.cacheDir = new File(cacheDir);

        if (!this.cacheDir.exists()) {
            boolean success = this.cacheDir.mkdirs();
            if (!success) {
                LogUtils.logWarning("com.selbero.azimov.util.FileCache", "Could not create folder");
                LogUtils.logVerbose("com.selbero.azimov.util.FileCache", "\t" + this.cacheDir);
            }
        }

        // The cache budget is one tenth of the maximum heap, in KB. For example, a 256 MB heap
        // gives 262144 / 10 = 26214 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
        LogUtils.logVerbose("com.selbero.azimov.util.FileCache", "Memory Cache Size = " + cacheSize + "Kb");

        memoryCache = new androidx.collection.LruCache<String, Drawable>(cacheSize) {
            // Each entry is weighted by its bitmap size in KB, so drawables under 1 KB count as 0.
            @Override protected int sizeOf(String key, Drawable drawable) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return (int) (ImageUtil.getBitmapSizeBytes(drawable) / 1024);
            }
        };
    }


    /**
     * Gets the default instance of the file cache which will directly on the cache directory of the Android application.
     */
    public static FileManager getInstance() {
        // Lazy creation with no synchronization, so two threads calling at once can each build
        // their own instance.
        if (instance == null) {
            instance = new FileManager(AppStorage.getCacheDirPath(Controller.getAppContext()));
        }

        return instance;
    }

    private File fileFor(String url) {
        // Files are named by the MD5 of the URL, so the same URL always maps to the same path and
        // directory separators never appear in it.
        return new File(cacheDir + "/" + fileName(url));
    }

    public static Drawable getCachedDrawable(String url) {

        // Both memory cache reads and writes are skipped when there are multiple events.
        if (EventUtils.isMultiEventMode()) {
            return null;
        }

        // The cache key includes the current DB name
        if (!TextUtils.isEmpty(AppStorage.getCurrentDbName())) {
            // The DB name is appended to the key so that entries from different databases never
            // collide. With no current DB name, nothing is cached.
            url = url + "_" + AppStorage.getCurrentDbName();
            return getInstance().memoryCache.get(url);
        } else {
            return null;
        }
    }

    private String fileName(String text) {
        return HashUtils.md5(text) + ".dat";
    }

    /**
     * Ensures that the file exists in the cache and downloads it from the given URL if necessary. Returns null if the file could not be downloaded.
     *
     * @param url the file to download.
     * @return a file pointing to the given URL or null. Note: Subsequent calls to fileFor() will return the same file.
     */
    public final File ensureFile(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File file = fileFor(url);

        // It may exist, but be empty due to previous problems
        if (!file.exists() || (file.length() <= 0)) {
            // Not available, cache a single time.
            // Note that we use the text a base for the local filename so that it will not change.
            CachedFileDownloader task = new CachedFileDownloader(file, url, null, false, "");
            // Run synchronously on the current thread
            task.run();
        }

        if (file.exists()) {
            return file;
        }

        return null;
    }

    public static void cacheDrawable(String url, Drawable drawable) {

        if (drawable == null) {
            return;
        }

        if (EventUtils.isMultiEventMode()) {
            return;
        }

        // The cache key includes the current DB name
        if (!TextUtils.isEmpty(AppStorage.getCurrentDbName())) {
            url = url + "_" + AppStorage.getCurrentDbName();
            getInstance().memoryCache.put(url, drawable);
        }
    }


    public final File getCachedFile(String url) {
        if (hasFile(url)) {
            // The file exists at this point, so requestFile only returns it and starts no
            // download.
            return requestFile(url, null);
        }

        return null;
    }

    /**
     * A null drawable from the supplier is returned but not cached, so the supplier runs again on
     * the next call.
     */
    public static Drawable getOrCreateDrawable(String url, DrawableSupplier drawableBuilder) {
        Drawable cached = getCachedDrawable(url);
        if (cached == null) {
            cached = drawableBuilder.run();
            cacheDrawable(url, cached);
        }

        return cached;
    }

    /**
     * Checks if a file exists either in the cache or at its local url.
     *
     * @param url the file to check for.
     * @return true if the file is locally available, false otherwise.
     */
    public boolean hasFile(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        File file = fileFor(url);

        return file.exists();
    }

    public void addDatFile(String tableNameAndPk, InputStream io) {
        String localFileName = tableNameAndPk;
        // The name is used as given and not hashed, unlike fileFor.
        File toFile = new File(cacheDir + "/" + localFileName);

        try {
            FileUtils.copyStreamToFile(io, toFile);
        } catch (IOException e) {
            LogUtils.logWarning("com.selbero.azimov.util.FileCache", "addDatFileToCache", e);
        }

    }

    /**
     * Creates a temporary file that points to a local or remote file. If the file is remote and not available in the cache, it will be downloaded and stored in the cache directory.
     *
     * @param url      url a URL where the file is located remotely or locally.
     * @param listener optional listener that gets notified on completion.
     * @return a possible temporary file if it is available locally. If the file is not yet available, this method will always return null.
     */
    public final File requestFile(
            String url,
            final FileCallback listener) {
        return requestFile(url, listener, null, false, false, false);
    }


    public final File requestFile(final String url,
                                  final FileCallback listener,
                                  RangeListener rangeListener,
                                  boolean forceRangeRequest,
                                  boolean filenameFromRelativePath,
                                  boolean forceDownload) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File localFile;

        if (filenameFromRelativePath) {
            int index = url.lastIndexOf("/");
            // The substring keeps the leading "/", which gives a doubled separator in the path. A
            // URL with no "/" uses the whole URL as the name.
            String relativeName = url.substring(index);

            localFile = new File(cacheDir + "/" + relativeName);

        } else {

            localFile = fileFor(url);
        }

        if (forceDownload || !localFile.exists() || localFile.length() <= 0) {

            String filename = localFile.getName();
            List<WeakReference<FileCallback>> list;

            // Requests for the same file are merged: only the first starts a download, and later
            // listeners join its list. Because the list is keyed by file name, URLs that hash
            // alike share one download.
            if (!pendingCallbacks.containsKey(filename)) {
                // Put free list
                list = Collections.synchronizedList(new LinkedList<>());

                // Listeners are held weakly, so a collected listener is skipped and not called. A
                // null listener is also stored here, and its get() returns null.
                list.add(new WeakReference<>(listener));
                pendingCallbacks.put(filename, list);

                // Otherwise perform the download
                CachedFileDownloader downloader = new CachedFileDownloader(localFile, url, rangeListener, forceRangeRequest, "") {

                    @Override
                    public void onFinished(boolean success) {

                        File localFile = getFile();

                        File fileToReturn = null;

                        if (success) {
                            // On success, the file the downloader wrote is returned.
                            fileToReturn = localFile;
                        } else if (localFile.exists()) {
                            fileToReturn = localFile;
                        }


                        // If the entry is gone, this list is null and the loop throws.
                        List<WeakReference<FileCallback>> list = pendingCallbacks.get(localFile.getName());
                        for (WeakReference<FileCallback> l : list) {
                            FileCallback listener = l.get();
                            if (listener != null) {
                                //do not send back headers right now
                                listener.onFileReady(buildUrl(), fileToReturn, "", true);
                            }
                        }

                        // Now we remove all the listeners
                        pendingCallbacks.remove(localFile.getName());
                    }
                };

                // Execute with Priority
                RequestDispatcher.enqueue(downloader);

            } else if (listener != null) {
                list = pendingCallbacks.get(filename);
                if (list != null) {
                    list.add(new WeakReference<>(listener));
                }
            }
        }


        // Listeners always get an immediate callback here with invalidate false, holding the
        // current file or null. A pending download calls them again later with invalidate true.
        if (localFile.exists()) {

            //do not send back headers right now
            if (listener != null) {
                listener.onFileReady(url, localFile, "", false);
            }

            return localFile;
        } else {

            if (listener != null) {
                listener.onFileReady(url, null, "", false);
            }
            return null;
        }

    }

    public void clearMemoryCache() {
        // Only the drawable memory cache is cleared; the files on disk stay.
        memoryCache.evictAll();
    }
}
