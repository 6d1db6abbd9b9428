/*
 * Static, stateless helpers. Strings and streams go through MessageDigest or Mac and come back as
 * lower-case hex via toHex, and the parse methods turn null or malformed text into a fallback the
 * caller chooses instead of throwing.
 */
package com.selbero.azimov.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes as hex strings, HMAC signatures, and number parsing with a fallback value.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String md5(String text) {
        // The text is encoded as UTF-8 before hashing, so the same string gives the same hash on
        // every device; null text throws.
        return toHex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The MD5 of everything the stream holds, as lower-case hex. The stream is read to its end and
     * closed.
     */
    public static String md5(InputStream in) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB blocks, so a large stream is hashed without holding it all in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so this unchecked wrapper is not
            // expected to be thrown.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on failure, so the stream is closed even when a read throws.
            in.close();
        }
    }

    public static String sha256(String text) {
        return toHex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The raw SHA-256 digest of the bytes. */
    public static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The HMAC of the text with the key, as lower-case hex.
     */
    public static String hmacHex(String key, String text, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        // The algorithm name, e.g. "HmacSHA256", serves for both the Mac and the key spec; the key
        // is the UTF-8 bytes of the string.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf masks undo the sign extension of negative bytes: byte -1 (0xff) gives 15
            // and 15, written "ff", and byte 10 gives "0a", so every byte is always two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static int parseInt(String text, int fallback) {
        // Delegates with a null fallback, so a failure can be told apart from a parsed value that
        // equals the fallback.
        Integer value = parseInteger(text, null);
        return value == null ? fallback : value;
    }

    public static Integer parseInteger(String text, Integer fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42; values past the int range, e.g.
            // "2147483648", throw NumberFormatException and give the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Long parseLong(String text, Long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Double parseDouble(String text, Double fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int clamp(int value, int min, int max) {
        // Example: clamp(15, 0, 10) takes min(10, 15) = 10, then max(0, 10) = 10; when min exceeds
        // max, min wins.
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
