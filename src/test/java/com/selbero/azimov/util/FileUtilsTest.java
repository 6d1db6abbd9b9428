/*
 * Exercises the FileUtils helpers that write streams to disk, inside a JUnit TemporaryFolder. One
 * helper gunzips a stream into a file, and the other unzips an archive into a directory while
 * reporting progress. Archives are built in memory by zip, so each test controls the entry names
 * exactly. That covers nested paths without directory entries and a name that climbs out of the
 * output directory with "..".
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate name and content, so an odd count throws on the i + 1 lookup; content is
     * written as UTF-8.
     */
    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources writes the archive's central
        // directory, which has to happen before toByteArray is called.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void copyCompressedToFileWritesTheGunzippedBytes() throws IOException {
        byte[] content = "schema;;;;;data".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer; reading gz before the close would give a
        // truncated stream.
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(content);
        }
        File dst = new File(tmp.getRoot(), "db.sqlite");

        FileUtils.copyCompressedToFile(new ByteArrayInputStream(gz.toByteArray()), dst);

        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void unzipExtractsEntriesAndReportsProgress() throws IOException {
        File out = new File(tmp.getRoot(), "tiles");
        // Slot 0 keeps the count and slot 1 keeps the total from the latest progress call.
        long[] last = new long[2];

        // Two entries with a total of 2 passed in; the last progress call is expected to report
        // (2, 2), one count per extracted entry.
        FileUtils.unzip(new ByteArrayInputStream(zip("a.txt", "A", "b.txt", "B")), out, 2,
                (count, total) -> { last[0] = count; last[1] = total; });

        assertArrayEquals("B".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "b.txt").toPath()));
        assertArrayEquals(new long[]{2, 2}, last);
    }

    @Test
    public void unzipCreatesTheFoldersOfEntriesWithoutDirectoryEntries() throws IOException {
        File out = new File(tmp.getRoot(), "tiles");

        // The only entry is the file "12/34/56.png", so unzip has to create the folders 12 and 34
        // itself; a total of 0 and a null listener are accepted.
        FileUtils.unzip(new ByteArrayInputStream(zip("12/34/56.png", "T")), out, 0, null);

        assertArrayEquals("T".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "12/34/56.png").toPath()));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheOutputDirectory() throws IOException {
        File out = new File(tmp.getRoot(), "out");
        try {
            // The entry name climbs one level above out, and unzip is expected to throw an
            // IOException whose message contains "outside".
            FileUtils.unzip(new ByteArrayInputStream(zip("../outside.txt", "x")), out, 0, null);
            fail("expected an IOException");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("outside"));
        }
        // Beyond the exception, no file may appear where the escaping entry points.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }
}
