/*
 * Tests FileDownloader and CachedFileDownloader against local data. In the first two tests a gzip
 * body from memory is checked against a Content-MD5 value. When it matches, the body is inflated
 * into the target file and the temporary gzip file is removed. When it does not, an IOException is
 * thrown and the target is left untouched. The third test runs a small local HTTP server that
 * always answers with a shared, changeable ETag and body. This shows that a partly written file is
 * replaced with the full new content once the server's ETag has changed.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

    /**
     * Closing the gzip stream writes the gzip trailer. The bytes are read only after the try block
     * for that reason, since reading earlier would give a truncated archive.
     */
    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * Content-MD5 is the Base64 of the raw 16-byte MD5 digest. NO_WRAP keeps a trailing newline
     * out of the header value.
     */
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
            // Each progress report is recorded as "done/total" so the sequence can be compared as
            // strings.
            downloader = new FileDownloader(out, new ByteArrayInputStream(compressed),
                    (done, total) -> progress.add(done + "/" + total), 0, compressed.length, target);
            downloader.setCompressedFile(gzipFile);
            downloader.setMd5Header(contentMd5(compressed));
            downloader.download();
        }

        assertEquals("overlay tiles", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertFalse(gzipFile.exists());
        String all = compressed.length + "/" + compressed.length;
        // Exactly two reports are expected, both at the full compressed length; for a 40-byte gzip
        // body that is 40/40 twice.
        assertEquals(List.of(all, all), progress);
    }

    @Test
    public void aContentMd5MismatchFailsAndLeavesTheTargetAlone() throws Exception {
        byte[] compressed = gzip(body);
        File target = folder.newFile("db");
        File gzipFile = new File(folder.getRoot(), "db.gzip");
        try (OutputStream out = new FileOutputStream(gzipFile)) {
            // This run has no progress listener and a null total.
            FileDownloader downloader = new FileDownloader(out, new ByteArrayInputStream(compressed), null, 0, null, target);
            downloader.setCompressedFile(gzipFile);
            downloader.setMd5Header(contentMd5("something else".getBytes(StandardCharsets.UTF_8)));
            downloader.download();
            fail("a corrupt download must not pass");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("MD5 mismatch"));
        }
        // newFile created the target empty, so a length of 0 proves nothing was written to it. The
        // gzip file is kept after the failure.
        assertEquals(0, target.length());
        assertTrue(gzipFile.exists());
    }

    /** Answers every request with the file's current ETag and body, as a file server does. */
    private static ServerSocket serve(String[] eTagAndBody) throws IOException {
        // Port 0 lets the system pick a free port. The server listens on loopback only, with a
        // backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The thread answers one connection at a time until the socket is closed. Closing it makes
        // accept throw, which ends the loop through the catch.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // The request is read up to the blank line after the headers and then ignored,
                    // so every request gets the same answer.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    // Both values are read from the shared array on every request, so the test can
                    // change them between downloads.
                    byte[] bytes = eTagAndBody[1].getBytes(StandardCharsets.UTF_8);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nETag: " + eTagAndBody[0] + "\r\nContent-Length: "
                            + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().write(bytes);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the socket is never closed.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void anInterruptedDownloadOfAFileChangedSinceIsFetchedAnew() throws Exception {
        String[] served = {"\"v1\"", "first version"};
        File target = new File(folder.getRoot(), "doc.pdf");
        Boolean[] result = new Boolean[1];
        try (ServerSocket server = serve(served)) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/doc.pdf";
            new CachedFileDownloader(target, url, null, ok -> result[0] = ok).run();
            assertEquals(Boolean.TRUE, result[0]);
            // the download was cut short, and the file has changed on the server since
            Files.write(target.toPath(), "first".getBytes(StandardCharsets.UTF_8));
            served[0] = "\"v2\"";
            served[1] = "second version";

            new CachedFileDownloader(target, url, null, ok -> result[0] = ok).run();
            assertEquals(Boolean.TRUE, result[0]);
            // The whole new body replaces the file. Nothing is appended to the partial "first".
            assertEquals("second version", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        }
    }
}
