/*
 * Two null-safe text clean-ups: encode only normalises CRLF line breaks, and sanitize renders HTML
 * to plain text and trims it.
 */
package com.selbero.azimov.util;

import android.text.Html;

/**
 * Text from the configuration made ready for sharing and e-mail.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Text for an e-mail intent extra: never null, line breaks as "\n".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // Only CRLF pairs change, so "a\r\nb" gives "a\nb" while a lone "\r" stays as it is.
        return text.replace("\r\n", "\n");
    }

    /**
     * Plain text without markup or surrounding blanks, e.g. "&lt;b&gt;Come&lt;/b&gt; " gives
     * "Come"; null gives "".
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text).toString().trim();
    }
}
