package com.selbero.azimov.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.services.CachedFileDownloader;
import com.selbero.azimov.services.RequestDispatcher;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Download a file and cache it on disk
 */
public class FileCacher {

    /**
     * Shared by all instances and not set by this class.
     */
    public static ProgressDialog progressDialog;

    /**
     * Temp file paths that a download started by any instance is still writing.
     */
    private static final Set<String> activeTempFiles = new HashSet<>();

    private String url;
    private boolean cacheEnabled;
    private FileManager.FileCallback callback;
    private RangeListener rangeListener;
    private File cacheDir;
    private String fileNamePrefix;
    private String fileExtension;
    private String expectedContentType;
    private String authToken;

    public FileCacher(Context context, String url, boolean cacheEnabled, String fileExtension, String requestedFileNamePrefix) {
        this(context, url, cacheEnabled, fileExtension);
        fileNamePrefix = requestedFileNamePrefix;
    }

    /**
     * The URL hash keeps the name stable for the same URL, so repeated fetches reuse the cached
     * file. The prefix lets callers group files, and the extension defaults to pdf when none is
     * given.
     */
    private String fileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(fileNamePrefix)) {
            fileName += fileNamePrefix + ".";
        }
        fileName += HashUtils.sha256(url);
        if (!TextUtils.isEmpty(fileExtension)) {
            fileName += "." + fileExtension;
        } else {
            fileName += ".pdf";
        }

        return fileName;
    }


    private File cacheFile() {
        return new File(cacheDir + File.separator + fileName());
    }

    /**
     * Downloads are written here first, so a partly downloaded file is never found at the cache
     * path.
     */
    private File tempFile() {
        return new File(cacheDir + File.separator + fileName() + ".temp");
    }

    /**
     * Fetch a file, returning the cached copy if there is one, otherwise downloading it
     * into a temp file that replaces the cache file once complete
     *
     * @return the cached file, or null if it is being downloaded
     */
    public synchronized File fetch() {
        // The check and the download start run under the instance lock, but only the file on disk
        // prevents a second instance from downloading the same URL.
        final File target = cacheFile();
        // if we have it cached then return this instead
        if (target.exists()) {
            if (callback != null) {
                // A cache hit calls the callback synchronously with false for its last argument,
                // while completed downloads pass true.
                callback.onFileReady(url, target, "", false);
            }
            return target;
        }

        // otherwise wipe away temp files as they could block any changes to the cache file
        File tempFile = tempFile();
        boolean inUse;
        synchronized (activeTempFiles) {
            inUse = !activeTempFiles.add(tempFile.getPath());
        }
        // A leftover temp file from an earlier download is deleted before a new download is
        // written to the same path; if another download is still writing it, a separate path is used.
        if (inUse) {
            tempFile = new File(tempFile.getPath() + "." + System.nanoTime());
        } else if (tempFile.exists()) {
            if (!tempFile.delete()) {
                LogUtils.logWarning("azimov.FileCacher", "getFile: Could not delete temp: " + target);
            }
        }

        // start the download into the temp file
        CachedFileDownloader fileDownloader = new CachedFileDownloader(tempFile, url, rangeListener, cacheEnabled, expectedContentType) {
            @Override
            public void onFinished(boolean success) {
                // This runs when the downloader finishes, after fetch has already returned null.
                if (success) {
                    // remove the old cache file if it exists
                    if (target.exists()) {
                        if (!target.delete()) {
                            LogUtils.logWarning("azimov.FileCacher", "getFile: Could not delete old: " + target);
                        }
                    }
                    // move the temp file to the local cache
                    if (!getFile().renameTo(target)) {
                        LogUtils.logWarning("azimov.FileCacher", "getFile: Could not rename old: " + target);
                    }
                    if (FileCacher.this.callback != null) {
                        FileCacher.this.callback.onFileReady(this.buildUrl(), target, "", true);
                    }
                } else {
                    if (FileCacher.this.callback != null) {
                        // On failure the callback receives a null file together with the
                        // downloader's error text.
                        FileCacher.this.callback.onFileReady(this.buildUrl(), null, getErrorMessage(), true);
                    }
                }
                synchronized (activeTempFiles) {
                    activeTempFiles.remove(getFile().getPath());
                }
            }
        };
        fileDownloader.setAuthToken(authToken);

        RequestDispatcher.enqueue(fileDownloader);

        // the file is delivered through the callback once downloaded
        return null;
    }

    public void setExpectedContentType(String expectedContentType) {
        this.expectedContentType = expectedContentType;
    }

    public FileCacher(Context context, String url, boolean cacheEnabled, String fileExtension) {
        this(context, url, cacheEnabled);
        this.fileExtension = fileExtension;
    }

    public boolean isCached() {
        return cacheFile().exists();
    }

    /**
     * The cache directory sits under the app cache path; if mkdirs fails only a warning is logged,
     * and later writes into it may fail.
     */
    public FileCacher(Context context, String url, boolean cacheEnabled) {
        this.url = url;
        this.cacheEnabled = cacheEnabled;

        // create cache dir object and directory if it is not available
        cacheDir = new File(AppStorage.getCacheDirPath(context) + "files" + File.separator);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                LogUtils.logWarning("azimov.FileCacher", "FileCacher: makedirs failed for: " + cacheDir);
            }

        }
    }

    public synchronized void setCallback(FileManager.FileCallback callback) {
        this.callback = callback;
    }

    public synchronized void setRangeListener(RangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public static void fetchPdf(final Context context, final String url, boolean doCache, String fileNamePrefix, FileManager.FileCallback callback, RangeListener rangeListener) {
        fetchPdf(context, url, doCache, fileNamePrefix, callback, rangeListener, "");
    }

    /**
     * Forces the pdf extension and expected content type; the shorter overload passes an empty
     * auth token.
     */
    public static void fetchPdf(final Context context, final String url, boolean doCache, String fileNamePrefix, FileManager.FileCallback callback, RangeListener rangeListener, String authToken) {

        FileCacher fileCacher = new FileCacher(context, url, doCache, "pdf", fileNamePrefix);
        fileCacher.setCallback(callback);
        fileCacher.setRangeListener(rangeListener);
        fileCacher.setExpectedContentType("application/pdf");
        fileCacher.setAuthToken(authToken);
        fileCacher.fetch();
    }

    private void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
