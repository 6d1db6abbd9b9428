package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Request for file downloading
 */
public class CachedFileDownloader extends HttpRequest {
    /**
     * Final target path. Its ".header" sibling holds the last response headers and its ".gzip"
     * sibling holds a gzip-encoded body.
     */
    private File file;
    private RangeListener listener;
    private BooleanCallback statusListener;

    private final String url4;
    // if the url supports authentication
    private boolean authenticate;
    private String authToken;
    private String expectedContentType;
    private String rangeHeader;
    private boolean conditionalRequests;

    /**
     * Ctor
     * @param file the output file
     * @param listener the listener
     */
    public CachedFileDownloader(File file, String url, RangeListener listener) {
        this.file = file;
        this.url4 = url;
        this.listener = listener;
        this.authenticate = false;
        this.conditionalRequests = true;
    }

    private void saveHeaders(Map<String, List<String>> headers) {
        String tag = "FileDownloader";

        // copy the headers into a HashMap before serializing them
        HashMap<String, List<String>> clonedHeaders = new HashMap<>(headers);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file.getAbsolutePath() + ".header");
        } catch (FileNotFoundException e) {
            LogUtils.logVerbose(tag, "saveHeadersToFile: " + e.getMessage());
        }
        if (out != null) {
            try (ObjectOutputStream os = new ObjectOutputStream(out)) {
                os.writeObject(clonedHeaders);
            } catch (IOException e) {
                LogUtils.logVerbose(tag, "saveHeadersToFile: " + e.getMessage());
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.logVerbose(tag, "saveHeadersToFile: " + e.getMessage());
                }
            }
        }
    }

    public static CachedFileDownloader find(String url) {
        PrioritizedTask request = RequestDispatcher.getInstance().findTask(url);
        if (request instanceof CachedFileDownloader) {
            return (CachedFileDownloader) request;
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<String>> loadHeaders() {
        String tag = "FileDownloader";
        HashMap<String, List<String>> headers = new HashMap<>();
        String filePath = file.getAbsolutePath() + ".header";
        File headerFile = new File(filePath);
        if (headerFile.exists()) {
            try (FileInputStream fis = new FileInputStream(filePath);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                Object o = ois.readObject();
                if (o instanceof HashMap) {
                    headers = (HashMap<String, List<String>>) o;
                }
            } catch (IOException | ClassNotFoundException e) {
                LogUtils.logVerbose(tag, "loadHeadersFromFile: " + e.getMessage());
            }
        }
        return AppUtils.isNotEmptyMap(headers) ? new HashMap<>(headers) : null;
    }
    /**
     * Set the listener for the completion
     * @param statusListener the status listener
     */
    public void setStatusListener(BooleanCallback statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onSuccess(HttpURLConnection connection) throws IOException {
        // A non-empty error message here can come from shouldSaveResponse rejecting the content
        // type, and in that case nothing is written.
        if (!TextUtils.isEmpty(getErrorMessage())) {
            // error happened, no need to process anymore
            return;
        }

        InputStream input = null;
        FileOutputStream output = null;
        String tag = "FileDownloader";
        try {
            input = connection.getInputStream();
            int fileLength = connection.getContentLength();
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            String fileMd5 = connection.getHeaderField("Content-MD5");
            String eTag = connection.getHeaderField("ETag");

            // A 206 response is appended to the existing bytes, so it is accepted only when its
            // ETag matches the saved one. Otherwise bytes from a different version of the file
            // would be mixed in.
            boolean isPartialDownload = connection.getResponseCode() == 206;
            if (isPartialDownload) {
                if (eTag == null) {
                    // partial download cannot be processed as there's no eTag
                    return;
                }
                Map<String, List<String>> headers = loadHeaders();
                String existingETag = (headers != null) ? getHeaderValue(headers, "ETag") : null;
                if (existingETag == null || !existingETag.equalsIgnoreCase(eTag)) {
                    // partial download cannot be processed as the eTag doesn't match
                    return;
                }

            }

            // Headers of a full response are saved before the body is written, so the ETag and
            // Content-Length are on disk for a resume if the download is interrupted. A partial
            // response keeps the saved headers, which hold the full length.
            if (!isPartialDownload) {
                saveHeaders(connection.getHeaderFields());
            }

            boolean gzipEncoded = false;
            File outputFile;
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                gzipEncoded = true;
                outputFile = new File(file.getAbsolutePath() + ".gzip");
            } else {
                // do not support other compression thought
                outputFile = file;
            }

            if (!outputFile.exists()) {
                // File doesn't exist, we create one
                outputFile.createNewFile();
            }
            // The size already on disk is passed on as the starting offset. For a 200 response the
            // stream below truncates the file, even though this offset is nonzero.
            long existingDownloadLength = outputFile.length();

            // Appends only for a partial download. A full response overwrites the file from the
            // start.
            output = new FileOutputStream(outputFile, isPartialDownload);

            FileDownloader downloader = new FileDownloader(output, input, listener, existingDownloadLength, fileLength, file);

            if (gzipEncoded) {
                downloader.setCompressedFile(outputFile);
            }
            downloader.setMd5Header(fileMd5);
            downloader.download();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtils.logVerbose(tag, "onRead could not close output: " + e.getMessage());
                }

            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils.logVerbose(tag, "onRead could not close input: " + e.getMessage());
                }
            }
        }
    }

    @Override
    protected boolean shouldSaveResponse(HttpURLConnection connection) throws IOException {
        // The match is a substring test against the lower-cased Content-Type, so
        // expectedContentType should be lower case. For example, "pdf" matches "application/pdf".
        if (TextUtils.isEmpty(expectedContentType)) {
            return true;
        } else if (connection.getHeaderField("Content-Type") != null &&
                connection.getHeaderField("Content-Type").toLowerCase().contains(expectedContentType)) {
            return true;
        } else {
            setErrorMessage("incompatible file content");
            return false;
        }
    }

    @Override
    protected boolean applyHeaders(HttpURLConnection connection) throws IOException {
        connection.setRequestProperty("Accept-Encoding", "gzip");

        // A Range request and conditional headers are not combined. Once runRequest2 sets
        // rangeHeader, If-Modified-Since and If-None-Match are left out.
        if (rangeHeader == null) {
            if (conditionalRequests) {
                addConditionalHeaders(connection);
            }
        } else {
            connection.setRequestProperty("Range", rangeHeader);
        }

        // A token set through setAuthToken takes priority over the stored sync token for
        // databaseName.
        if (authenticate) {
            String token = (TextUtils.isEmpty(authToken)) ? SyncPreferences.getToken(
                    databaseName) : authToken;
            connection.setRequestProperty("Authorization", token);
        }

        return super.applyHeaders(connection);
    }


    /**
     * Add conditional headers
     */
    protected void addConditionalHeaders(HttpURLConnection connection) {
        // headers may be null here. getHeaderValue then returns null, so If-None-Match is skipped.
        Map<String, List<String>> headers = loadHeaders();

        // append request headers
        if (file.exists()) {
            final String IF_MODIFIED_SINCE = "If-Modified-Since";
            String lastModifiedHeader;
            if (headers != null) {
                // Get Last-Modified Header Value from server
                lastModifiedHeader = getHeaderValue(headers, "Last-Modified");
            } else {
                // Fall back, if we cannot get Last-Modified header, take last modified from file
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
                Date lastModifiedDate = new Date(file.lastModified());
                lastModifiedHeader = sdf.format(lastModifiedDate) + " GMT";
            }

            connection.setRequestProperty(IF_MODIFIED_SINCE, lastModifiedHeader);
        }
        final String IF_NONE_MATCH = "If-None-Match";
        String eTag = getHeaderValue(headers, "ETag");
        if (eTag != null) {
            connection.setRequestProperty(IF_NONE_MATCH, eTag);
        }
    }

    @Override
    protected boolean runRequest2() {

        final Map<String, List<String>> headers = loadHeaders();

        // Try to check if we partially downloaded the file before, if we have download earlier, then we only need to download
        // the remaining bytes
        if (headers != null) {
            String eTag = getHeaderValue(headers, "ETag");
            Integer fileLength = HashUtils.parseInteger(getHeaderValue(headers, "Content-Length"), null);

            // File is downloadable if contentLength and eTag is available
            if (!TextUtils.isEmpty(eTag) && fileLength != null && fileLength > 0) {
                File outputFile;
                if(isGzipEncoded(headers)) {
                    outputFile = new File(file.getAbsolutePath() + ".gzip");
                } else {
                    outputFile = file;
                }
                if (outputFile.exists()) {
                    // File exists, but partially downloaded, so we can get the downloaded data length
                    long existingDownloadLength = outputFile.length();

                    // Partial Download
                    if (fileLength > existingDownloadLength) {

                        HttpHeadRequest.HeadResult headResult =
                                HttpHeadRequest.fetch(buildUrl());

                        // A HEAD request confirms that the remote ETag is unchanged. Without that
                        // check, appending would corrupt the file.
                        if (headResult != null && eTag.equalsIgnoreCase(headResult.etag)) {
                            // remote file hasn't changed, download the remaining part
                            rangeHeader = "bytes=" + existingDownloadLength + "-";
                        } else {
                            // File changed, we delete the old one and its saved headers, then
                            // download the whole file again.
                            outputFile.delete();
                            new File(file.getAbsolutePath() + ".header").delete();
                        }
                    }
                }
            }
        }
        return super.runRequest2();
    }

    @Override
    public String buildUrl() {
        return url4;
    }

    public File getFile() {
        return file;
    }

    private boolean isGzipEncoded(Map<String, List<String>> headers) {
        String encoding = getHeaderValue(headers, "Content-Encoding");
        // A missing Content-Encoding header counts as not gzip.
        return (encoding != null) ? encoding.equalsIgnoreCase("gzip") : false;
    }

    /**
     * Returns the first value only, with an exact key match. Returns null when headers is null or
     * the field is absent or empty.
     */
    private String getHeaderValue(Map<String, List<String>> headers, String field) {
        if (headers != null) {
            List<String> values = headers.get(field);
            if (values != null && values.size() > 0) {
                return values.get(0);
            }
        }
        return null;
    }

    public void setAuthToken(String _authToken) {
        this.authToken = _authToken;
    }

    /**
     * Constructor with a status listener, by default the download url doesn't need authentication
     * @param file the output file
     * @param url the url input
     * @param listener the listener
     * @param statusListener the statusListener
     */
    public CachedFileDownloader(File file, String url, RangeListener listener, BooleanCallback statusListener) {
        this(file, url, listener);
        this.statusListener = statusListener;
    }

    @Override
    protected boolean shouldRetry(int httpCode, HttpURLConnection request) throws IOException {
        return super.shouldRetry(httpCode, request);
    }

    @Override
    protected void onFinished(boolean success) {
        if (statusListener != null) {
            statusListener.onResult(success);
        }
    }

    /**
     * Constructor
     * @param file the result file
     * @param url the input url
     * @param listener the listener
     * @param authenticate if Authorization header needs to be added
     * @param expectedContentType the expected content type
     */
    public CachedFileDownloader(File file, String url, RangeListener listener, boolean authenticate, String expectedContentType) {
        this(file, url, listener);
        this.authenticate = authenticate;
        this.expectedContentType = expectedContentType;
    }

    /**
     * Deletes the file and its ".header" sibling. The result is true if either was deleted. The
     * ".gzip" sibling is not removed.
     */
    public static boolean deleteCachedFile(String path) {
        boolean result = new File(path).delete();
        result|= new File(path + ".header").delete();
        return result;
    }
}
