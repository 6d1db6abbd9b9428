/*
 * Copies an input stream to an output stream in 10 KB chunks, reporting cumulative progress to
 * listeners when the total size is known. After copying, it can check an MD5 taken from a base64
 * header against the file on disk. It hashes the compressed file if one was set, and the target
 * file otherwise. When a compressed file is set, it then inflates it into a temporary .unzip file
 * and renames that over the target. Listeners get a final total-of-total update and are then
 * cleared.
 */
package com.selbero.azimov.services;

import android.util.Base64;

import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.util.FileUtils;
import com.selbero.azimov.util.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Helper for downloading files
 */
public class FileDownloader {
    private InputStream input;
    private OutputStream output;
    /**
     * Starts from the value passed to the constructor, so progress includes bytes counted before
     * this stream.
     */
    private long bytesDone;
    private Integer totalSize;
    private File compressedFile;
    private String md5Header;
    private File targetFile;
    private final ArrayList<RangeListener> progressListeners = new ArrayList<RangeListener>();


    public FileDownloader(OutputStream outputStream, InputStream inputStream, RangeListener rangeListener, long bytesDone, Integer totalSize, File dest) throws IOException {
        this.output = outputStream;
        this.input = inputStream;
        this.bytesDone = bytesDone;
        this.totalSize = totalSize;
        progressListeners.add(rangeListener);
        this.targetFile = dest;

    }

    public void setCompressedFile(File compressedFile) {
        this.compressedFile = compressedFile;
    }

    /**
     * Converts the base64 digest to hex for comparison with HashUtils.md5; a null header leaves
     * verification off.
     */
    public void setMd5Header(String contentMd5Header) {
        if (contentMd5Header != null) {
            byte[] decoded = Base64.decode(contentMd5Header, 0);
            this.md5Header = HashUtils.toHex(decoded);
        }
    }

    public void download() throws IOException {
        int bytesRead = -1;


        byte[] buffer = new byte[10240];
        // Stops at end of stream (-1) and also on a zero-byte read.
        while ((bytesRead = input.read(buffer)) > 0) {

            // Without a known total, no progress is reported, but the bytes are still written.
            if (totalSize != null) {
                this.bytesDone += bytesRead;

                synchronized (progressListeners) {
                    for (RangeListener listener : progressListeners) {
                        if (listener != null) {
                            listener.onRangeChanged(this.bytesDone, totalSize);
                        }
                    }
                }
            }
            output.write(buffer, 0, bytesRead);
        }


        //Verify the hash
        if (md5Header != null) {
            // The hash is read back from disk rather than computed from the streamed bytes; a
            // mismatch throws IOException showing both hex digests.
            String md5 = null;
            if (compressedFile != null) {
                //hash the compressed data
                InputStream streamFrom = new FileInputStream(compressedFile);
                md5 = HashUtils.md5(streamFrom);

            } else {
                InputStream streamFrom = new FileInputStream(targetFile);
                md5 = HashUtils.md5(streamFrom);

            }

            if (!md5.equals(md5Header)) {
                throw new IOException("MD5 mismatch. HeaderMD5=" + md5Header + " / DownloadedFileMD5=" + md5);
            }

        }


        //INFLATE GZIP to the target file
        if (compressedFile != null) {
            // Inflates into a sibling .unzip file first. If the rename fails, the temp file is
            // deleted and IOException is thrown; the compressed file is deleted only after the
            // rename succeeds.
            File tempUnzip = new File(targetFile.getPath() + ".unzip");
            FileUtils.copyCompressedToFile(new FileInputStream(compressedFile), tempUnzip);

            boolean exists = tempUnzip.exists();

            if (!exists) {
                throw new IOException("Cannot decompress GZip DB to db.temp.unzip");
            }

            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            if (!tempUnzip.renameTo(targetFile)) {
                tempUnzip.delete();
                //throw exception since we were unable to move the file
                throw new IOException("Cannot move DB from db.temp.unzip to db.temp");
            }

            compressedFile.delete();
        }

        // Because the listeners are cleared here, a second call to download() reports no progress.
        if (totalSize != null) {
            synchronized (progressListeners) {
                for (RangeListener listener : progressListeners) {
                    if (listener != null) {
                        listener.onRangeChanged(totalSize, totalSize);
                    }
                }
                progressListeners.clear();
            }

        }


    }

}
