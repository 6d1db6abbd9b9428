package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] body = "overlay tiles".getBytes(StandardCharsets.UTF_8);
    private final List<String> progress = new ArrayList<>();

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static String contentMd5(byte[] data) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
    }

    @Test
    public void aGzipBodyIsCheckedAgainstContentMd5AndInflatedIntoTheTarget() throws Exception {
        byte[] compressed = gzip(body);
        File target = folder.newFile("db");
        File gzipFile = new File(folder.getRoot(), "db.gzip");
        FileDownloader downloader;
        try (OutputStream out = new FileOutputStream(gzipFile)) {
            downloader = new FileDownloader(out, new ByteArrayInputStream(compressed),
                    (done, total) -> progress.add(done + "/" + total), 0, compressed.length, target);
            downloader.setCompressedFile(gzipFile);
            downloader.setMd5Header(contentMd5(compressed));
            downloader.download();
        }

        assertEquals("overlay tiles", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertFalse(gzipFile.exists());
        String all = compressed.length + "/" + compressed.length;
        assertEquals(List.of(all, all), progress);
    }

    @Test
    public void aContentMd5MismatchFailsAndLeavesTheTargetAlone() throws Exception {
        byte[] compressed = gzip(body);
        File target = folder.newFile("db");
        File gzipFile = new File(folder.getRoot(), "db.gzip");
        try (OutputStream out = new FileOutputStream(gzipFile)) {
            FileDownloader downloader = new FileDownloader(out, new ByteArrayInputStream(compressed), null, 0, null, target);
            downloader.setCompressedFile(gzipFile);
            downloader.setMd5Header(contentMd5("something else".getBytes(StandardCharsets.UTF_8)));
            downloader.download();
            fail("a corrupt download must not pass");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("MD5 mismatch"));
        }
        assertEquals(0, target.length());
        assertTrue(gzipFile.exists());
    }
}
