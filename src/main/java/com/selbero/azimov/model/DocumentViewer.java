/*
 * Opens a document by first saving it into the cache: open rejects an empty URL and hands over to
 * openDocument. openDocument picks a file under the cache's documents folder, named after the
 * document name or the URL's last segment, and queues a CachedFileDownloader on RequestDispatcher.
 * When the download reports success and the file exists, it opens the file with AppUtils.openPdf
 * on the main thread. An optional file callback gets the file, or null on failure, before the
 * viewer opens.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.services.CachedFileDownloader;
import com.selbero.azimov.services.RequestDispatcher;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;

import java.io.File;

/**
 * Downloads a document into the cache, with the attendee's token when the server asks for it,
 * and opens it in the device's viewer.
 */
public class DocumentViewer {

    private final Context context;
    private final String url;
    private final boolean authenticate;
    private final String type;
    private final String name;

    public DocumentViewer(Context context, String url, boolean authenticate, String type, String name) {
        this.context = context;
        this.url = url;
        this.authenticate = authenticate;
        this.type = type;
        this.name = name;
    }

    /**
     * Starts the download; the viewer opens once the file is there.
     *
     * @return false when there is no URL to open
     */
    public boolean open() {
        if (url == null || url.isEmpty()) {
            return false;
        }
        // The stored type goes in as source, which reaches a callback as its metaData; no callback
        // is passed from here.
        openDocument(context, url, authenticate, name, null, null, type);
        return true;
    }

    public static void openDocument(final Context context, final String url, boolean authenticate, String name,
                                    final FileManager.FileCallback callback, RangeListener rangeListener, String source) {
        // The path depends only on the URL and the name, so the same document always maps to the
        // same file.
        final File file = new File(new File(AppStorage.getCacheDirPath(context), "documents"), fileName(url, name));
        // Creates the documents folder on first use.
        file.getParentFile().mkdirs();
        CachedFileDownloader downloader = new CachedFileDownloader(file, url, rangeListener, authenticate, "");
        downloader.setStatusListener(success -> {
            // success is a Boolean: null counts as failure, and the file must also exist on disk.
            boolean ready = success != null && success && file.exists();
            if (callback != null) {
                // On failure the callback gets a null file; invalidate is always false here.
                callback.onFileReady(url, ready ? file : null, source, false);
            }
            if (ready) {
                // The status listener is not assumed to be on the main thread, so opening the
                // viewer is posted to it.
                AppUtils.runOnMainThread(() -> AppUtils.openPdf(context, file));
            }
        });
        RequestDispatcher.enqueue(downloader);
    }

    private static String fileName(String url, String name) {
        String last = Uri.parse(url).getLastPathSegment();
        // A blank name falls back to the URL's last segment, then to "document": with no name, a
        // URL ending in "/a/Report 1.pdf" gives "Report 1.pdf".
        String base = (name == null || name.isEmpty()) ? (last == null ? "document" : last) : name;
        // Every character other than a letter, digit, dot, underscore or dash becomes "_", so
        // "Report 1.pdf" turns into "Report_1.pdf".
        return base.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
