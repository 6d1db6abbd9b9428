/*
 * Bridges FileManager's file callback to a one-shot finish listener. Each download puts its
 * callback into the static pending set before requesting the file. When a report qualifies, the
 * callback removes itself, and the listener runs only when that removal succeeds, so a second
 * report finds nothing to remove. An empty URL is answered at once without any request.
 */
package com.selbero.azimov.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.FileManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a document into the file cache, reporting progress, and hands the file (null on
 * failure) to the finish listener once: at once when it is already cached, else when the download
 * ends.
 */
public final class DocumentDownloader {

    /** The dialog that shows the progress of the current download. */
    public static ProgressDialog progressDialog;

    /** The file cache holds its listeners weakly; these are kept until they have been called. */
    private static final Set<FileManager.FileCallback> pending = Collections.synchronizedSet(new HashSet<>());

    public interface DocumentDownloadFinishListener {
        void onDocumentFetched(String documentUrl, File file, String contentType, boolean wasCached);
    }

    public interface DownloadProgressReceiver {
        void progressUpdate(long currentBytes, long totalBytes);
    }

    private DocumentDownloader() {
    }

    /**
     * @param authenticate        whether the request carries the authorization header
     * @param expectedContentType not checked: the file cache takes any content type
     */
    public static void download(Context context, String url, boolean authenticate, String expectedContentType,
                                final DocumentDownloadFinishListener listener,
                                final DownloadProgressReceiver progress) {
        // A null or empty URL: the listener gets a null file, an empty content type and wasCached
        // false, and nothing is requested.
        if (TextUtils.isEmpty(url)) {
            listener.onDocumentFetched(url, null, "", false);
            return;
        }
        FileManager.FileCallback callback = new FileManager.FileCallback() {
            @Override
            public void onFileReady(String fileUrl, File file, String metaData, boolean invalidate) {
                // The cache first reports what it holds now (invalidate false); a missing file is
                // reported again when its download ends (invalidate true).
                if ((file != null || invalidate) && pending.remove(this)) {
                    // wasCached is the opposite of invalidate: a file in the first report came
                    // from the cache, while one reported after its download did not.
                    listener.onDocumentFetched(url, file, metaData, !invalidate);
                }
            }
        };
        // Added before the request, because a report that came before the add would find nothing
        // to remove and would be dropped.
        pending.add(callback);
        // Progress is adapted by method reference only when a receiver is given; authenticate is
        // passed through to the request.
        FileManager.getInstance().requestFile(url, callback,
                progress == null ? null : progress::progressUpdate, authenticate, false, false);
    }
}
