package com.selbero.azimov.util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import com.selbero.azimov.preferences.RangeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    public static void copyFile(File src, File dst) throws IOException {
        try (BufferedSource s = Okio.buffer(Okio.source(src));
             BufferedSink d = Okio.buffer(Okio.sink(dst))) {
            d.writeAll(s);
        }
    }

    public static void copyStreamToFile(InputStream in, File dst) throws IOException {
        try (BufferedSource s = Okio.buffer(Okio.source(in));
             BufferedSink d = Okio.buffer(Okio.sink(dst))) {
            d.writeAll(s);
        }
    }

    /**
     * The stream is read through a GzipSource before being written; dst is returned so the call can be
     * chained.
     */
    public static File copyCompressedToFile(InputStream in, File dst) throws IOException {
        try (BufferedSource s = Okio.buffer(new GzipSource(Okio.source(in)));
             BufferedSink d = Okio.buffer(Okio.sink(dst))) {
            d.writeAll(s);
        }
        return dst;
    }

    /**
     * Children are removed depth-first before their directory, since a non-empty directory cannot
     * be deleted.
     */
    public static void deleteRecursively(File curFile) {
        if (curFile.isDirectory()) {
            File[] files = curFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }

        // Rename first, then delete the renamed file
        File to = new File(curFile.getAbsolutePath() + System.currentTimeMillis());
        curFile.renameTo(to);
        to.delete();
    }

    public static boolean ensureDirectory(File direct) {
        // True when the directory already exists or mkdirs created it; false for null or when
        // creation fails.
        return !(direct == null || !direct.exists() && !direct.mkdirs());
    }

    /**
     * Unzips the given input stream to the given out directory
     *
     * @param in            the zipped input
     * @param outputDir     the output directory which does not need to exist
     * @param numTotalFiles the total number of files to extract
     * @param rangeListener an optional listener for updates to file extraction
     * @throws IOException
     */
    public static void unzip(InputStream in, File outputDir, long numTotalFiles, RangeListener rangeListener) throws IOException {
        ZipEntry zipEntry;
        final int BUFFER = 2048;
        ZipInputStream is = new ZipInputStream(new BufferedInputStream(in));
        outputDir.mkdirs();
        String outputPath = outputDir.getCanonicalPath();
        String outputPrefix = outputPath.endsWith(File.separator) ? outputPath : outputPath + File.separator;
        boolean firstEntry = true;
        long count = 0;

        while ((zipEntry = is.getNextEntry()) != null) {

            // Progress counts every entry, directories included, and is only reported when a
            // positive total was given.
            if (rangeListener != null && numTotalFiles > 0) {
                count++;
                rangeListener.onRangeChanged(count, numTotalFiles);
            }

            File file = new File(outputDir, zipEntry.getName());
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve ".." and links, so an entry like "../x" lands outside
            // outputPrefix and aborts the whole extraction; the separator suffix stops "/out"
            // matching "/outside".
            if (!filePath.equals(outputPath) && !filePath.startsWith(outputPrefix)) {
                throw new IOException("Zip entry is outside of the output directory: " + zipEntry.getName());
            }

            if (zipEntry.isDirectory()) {
                file.mkdirs();

                if (firstEntry) {
                    firstEntry = false;
                }
            } else {
                // Parent directories are created here, so a file entry whose directory entry
                // was not seen earlier still extracts.
                ensureDirectory(file.getParentFile());
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int currentByte;
                    byte data[] = new byte[BUFFER];

                    // Write the current file to the output stream
                    while ((currentByte = is.read(data, 0, data.length)) >= 0) {
                        os.write(data, 0, currentByte);
                    }
                } finally {
                    os.flush();
                    os.close();
                }
            }
        }
    }
}
