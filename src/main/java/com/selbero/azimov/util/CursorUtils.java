/*
 * Static helpers with no shared state: close and its two wrappers all guard against null and
 * already-closed cursors, and toColumnList turns enum constants into the column part of a SELECT.
 */
package com.selbero.azimov.util;

import android.database.Cursor;

import java.util.Collection;

/**
 * Cursor helpers: null-safe closing and column lists for SELECT statements.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor when it is not null and still open.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Same as close, with the same null and already-closed checks.
     */
    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    /**
     * Like close, but errors while closing are ignored.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            close(cursor);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Joins the names of the given columns with commas, e.g. "_id, name".
     */
    public static String toColumnList(Collection<? extends Enum<?>> columns) {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> column : columns) {
            // A separator goes before every name but the first, so one column gives "_id" and no
            // columns give an empty string.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(column.toString());
        }
        return sb.toString();
    }
}
