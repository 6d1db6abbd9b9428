/*
 * Builds log text by substituting arguments into "{}" placeholders from left to right, with a
 * backslash escape. format hands each argument to appendObject, which writes null as "null" and
 * other objects through a guarded toString. Arrays are written element by element, recursing into
 * nested arrays and marking self-references as "...". Leftover placeholders stay as written, and
 * leftover arguments are dropped.
 */
package app.logging2;

import java.util.HashMap;
import java.util.Map;

public final class MessageFormatter {
    /**
     * Wraps both values in a two-element array; a null arg2 is still an argument, so "{} {}" with
     * "x" and null gives "x null".
     */
    public static final String format(final String pattern, final Object arg1, final Object arg2) {
        return format(pattern, new Object[]{arg1, arg2});
    }

    /**
     * Index 0 has no preceding character, so this returns false before charAt(index - 1) could be
     * called with -1.
     */
    static final boolean isEscaped(final String pattern, final int index) {
        if (index == 0) {
            return false;
        }
        if (pattern.charAt(index - 1) == '\\') {
            return true;
        }
        return false;
    }

    /**
     * A null pattern returns null, and null args return the pattern untouched, escapes included.
     * With fewer arguments than placeholders the rest stay literal: "{} and {}" with {"a"}
     * consumes "a" at index 0, stops when argIndex reaches 1, then appends " and {}".
     */
    public static final String format(final String pattern, final Object[] args) {
        int argIndex = 0;
        if (pattern == null) {
            return null;
        }
        if (args == null) {
            return pattern;
        }
        final StringBuffer stringBuffer = new StringBuffer(pattern.length() + 50);
        int scanIndex = 0;
        // Ends once every argument is used; the break below ends it when no placeholder remains,
        // and the tail is appended after the loop either way.
        while (argIndex != args.length) {
            final int placeholderIndex = pattern.indexOf("{}", scanIndex);
            if (placeholderIndex == -1) {
                break;
            } else if (isEscaped(pattern, placeholderIndex)) {
                if (isDoubleEscaped(pattern, placeholderIndex)) {
                    // Two backslashes print one and still substitute: pattern C:\\{} with "x"
                    // appends the text up to the second backslash, then the argument, giving C:\x.
                    stringBuffer.append(pattern.substring(scanIndex, placeholderIndex - 1));
                    appendObject(stringBuffer, args[argIndex], new HashMap());
                    scanIndex = placeholderIndex + 2;
                    argIndex++;
                } else {
                    // One backslash yields a literal brace without using an argument. For a \{} b
                    // {} with 7, "a " and "{" are appended, scanning resumes at the "}", and the
                    // second placeholder gets 7, giving a {} b 7.
                    stringBuffer.append(pattern.substring(scanIndex, placeholderIndex - 1));
                    stringBuffer.append('{');
                    scanIndex = placeholderIndex + 1;
                }
            } else {
                stringBuffer.append(pattern.substring(scanIndex, placeholderIndex));
                // Each argument gets a fresh map, so array cycle detection never spans two
                // arguments.
                appendObject(stringBuffer, args[argIndex], new HashMap());
                scanIndex = placeholderIndex + 2;
                argIndex++;
            }
        }
        // Copies everything after the last consumed placeholder, including unused "{}" and the
        // whole pattern when it has none.
        stringBuffer.append(pattern.substring(scanIndex, pattern.length()));
        return stringBuffer.toString();
    }

    static final boolean isDoubleEscaped(final String pattern, final int index) {
        // The index < 2 check keeps charAt(index - 2) in range.
        if (index < 2 || pattern.charAt(index - 2) != '\\') {
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: null, any non-array, then each primitive array type. Any array left is
     * a reference array and so castable to Object[], which lets String[] and nested arrays reach
     * appendObjectArray.
     */
    private static void appendObject(final StringBuffer stringBuffer, final Object value, final Map<Object, Object> map) {
        if (value == null) {
            stringBuffer.append("null");
        } else if (!value.getClass().isArray()) {
            appendSafe(stringBuffer, value);
        } else if (value instanceof boolean[]) {
            appendBooleanArray(stringBuffer, (boolean[]) value);
        } else if (value instanceof byte[]) {
            appendByteArray(stringBuffer, (byte[]) value);
        } else if (value instanceof char[]) {
            appendCharArray(stringBuffer, (char[]) value);
        } else if (value instanceof short[]) {
            appendShortArray(stringBuffer, (short[]) value);
        } else if (value instanceof int[]) {
            appendIntArray(stringBuffer, (int[]) value);
        } else if (value instanceof long[]) {
            appendLongArray(stringBuffer, (long[]) value);
        } else if (value instanceof float[]) {
            appendFloatArray(stringBuffer, (float[]) value);
        } else if (value instanceof double[]) {
            appendDoubleArray(stringBuffer, (double[]) value);
        } else {
            appendObjectArray(stringBuffer, (Object[]) value, map);
        }
    }

    /**
     * Catches any Throwable from toString, writes the class name and trace to standard error, and
     * appends "[FAILED toString()]" so the rest of the message is still built.
     */
    private static void appendSafe(final StringBuffer stringBuffer, final Object value) {
        try {
            stringBuffer.append(value.toString());
        } catch (final Throwable th) {
            System.err.println("SLF4J: Failed toString() invocation on an object of type [" + value.getClass().getName()
                    + "]");
            th.printStackTrace();
            stringBuffer.append("[FAILED toString()]");
        }
    }


    // The map holds the arrays being printed, so self-referencing arrays print as "..."
    private static void appendObjectArray(final StringBuffer stringBuffer, final Object[] array, final Map<Object, Object> map) {
        stringBuffer.append('[');
        // Arrays hash by identity, so this matches this exact array. Object[] a = {null}; a[0] = a
        // prints "[[...]]", because the inner visit finds a already in the map.
        if (!map.containsKey(array)) {
            map.put(array, null);
            final int length = array.length;
            for (int i = 0; i < length; i++) {
                appendObject(stringBuffer, array[i], map);
                if (i != length - 1) {
                    stringBuffer.append(", ");
                }
            }
            // Removing after the loop limits the mark to the current nesting path, so the same
            // array appearing twice side by side, as in {b, b}, prints in full both times.
            map.remove(array);
        } else {
            stringBuffer.append("...");
        }
        stringBuffer.append(']');
    }

    /**
     * The primitive helpers share one layout: "[" then elements joined by ", " then "]", and an
     * empty array gives "[]".
     */
    private static void appendBooleanArray(final StringBuffer stringBuffer, final boolean[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendByteArray(final StringBuffer stringBuffer, final byte[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            // A byte widens to int here, so {1, -2} prints as [1, -2].
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendCharArray(final StringBuffer stringBuffer, final char[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            // append(char) adds the character itself, so {'a', 'b'} prints as [a, b].
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendShortArray(final StringBuffer stringBuffer, final short[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendIntArray(final StringBuffer stringBuffer, final int[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendLongArray(final StringBuffer stringBuffer, final long[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendFloatArray(final StringBuffer stringBuffer, final float[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendDoubleArray(final StringBuffer stringBuffer, final double[] array) {
        stringBuffer.append('[');
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(array[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }
}
