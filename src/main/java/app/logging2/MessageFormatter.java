package app.logging2;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces each "{}" in a pattern with the next argument, in order. Arrays print element by
 * element.
 */
public final class MessageFormatter {
    /**
     * A null second argument still fills a placeholder, so "{} {}" with ("a", null) gives "a
     * null".
     */
    public static final String format(final String str, final Object obj, final Object obj1) {
        return format(str, new Object[]{obj, obj1});
    }

    static final boolean isEscaped(final String str, final int i) {
        if (i == 0) {
            return false;
        }
        if (str.charAt(i - 1) == '\\') {
            return true;
        }
        return false;
    }

    public static final String format(final String str, final Object[] objArr) {
        int i = 0;
        // A null pattern gives null. Null arguments return the pattern untouched, escapes
        // included.
        if (str == null) {
            return null;
        }
        if (objArr == null) {
            return str;
        }
        final StringBuffer stringBuffer = new StringBuffer(str.length() + 50);
        int i2 = 0;
        // Stops when the arguments run out or no "{}" remains. Extra arguments are ignored and
        // extra placeholders stay literal.
        while (i != objArr.length) {
            final int indexOf = str.indexOf("{}", i2);
            if (indexOf == -1) {
                break;
            } else if (isEscaped(str, indexOf)) {
                // "\\{}" keeps one backslash and still substitutes: "a\\{}" with 5 gives "a\5".
                if (isDoubleEscaped(str, indexOf)) {
                    stringBuffer.append(str.substring(i2, indexOf - 1));
                    // Each top-level argument starts with an empty map for cycle detection.
                    appendObject(stringBuffer, objArr[i], new HashMap());
                    i2 = indexOf + 2;
                    i++;
                } else {
                    stringBuffer.append(str.substring(i2, indexOf - 1));
                    stringBuffer.append('{');
                    i2 = indexOf + 1;
                }
            } else {
                stringBuffer.append(str.substring(i2, indexOf));
                appendObject(stringBuffer, objArr[i], new HashMap());
                i2 = indexOf + 2;
                i++;
            }
        }
        // Appends everything after the last consumed placeholder.
        stringBuffer.append(str.substring(i2, str.length()));
        return stringBuffer.toString();
    }

    static final boolean isDoubleEscaped(final String str, final int i) {
        // The i < 2 check keeps charAt(i - 2) in range.
        if (i < 2 || str.charAt(i - 2) != '\\') {
            return false;
        }
        return true;
    }

    private static void appendObject(final StringBuffer stringBuffer, final Object obj, final Map<Object, Object> map) {
        if (obj == null) {
            stringBuffer.append("null");
        } else if (!obj.getClass().isArray()) {
            appendSafe(stringBuffer, obj);
        } else if (obj instanceof boolean[]) {
            appendBooleanArray(stringBuffer, (boolean[]) obj);
        } else if (obj instanceof byte[]) {
            appendByteArray(stringBuffer, (byte[]) obj);
        } else if (obj instanceof char[]) {
            appendCharArray(stringBuffer, (char[]) obj);
        } else if (obj instanceof short[]) {
            appendShortArray(stringBuffer, (short[]) obj);
        } else if (obj instanceof int[]) {
            appendIntArray(stringBuffer, (int[]) obj);
        } else if (obj instanceof long[]) {
            appendLongArray(stringBuffer, (long[]) obj);
        } else if (obj instanceof float[]) {
            appendFloatArray(stringBuffer, (float[]) obj);
        } else if (obj instanceof double[]) {
            appendDoubleArray(stringBuffer, (double[]) obj);
        } else {
            // Any other array, nested arrays included, is printed as an Object array.
            appendObjectArray(stringBuffer, (Object[]) obj, map);
        }
    }

    /**
     * A throwing toString is reported to standard error and replaced by "[FAILED toString()]". The
     * rest of the message is still built.
     */
    private static void appendSafe(final StringBuffer stringBuffer, final Object obj) {
        try {
            stringBuffer.append(obj.toString());
        } catch (final Throwable th) {
            System.err.println("SLF4J: Failed toString() invocation on an object of type [" + obj.getClass().getName()
                    + "]");
            th.printStackTrace();
            stringBuffer.append("[FAILED toString()]");
        }
    }


    // The map holds the arrays being printed, so self-referencing arrays print as "..."
    private static void appendObjectArray(final StringBuffer stringBuffer, final Object[] objArr, final Map<Object, Object> map) {
        stringBuffer.append('[');
        if (!map.containsKey(objArr)) {
            map.put(objArr, null);
            final int length = objArr.length;
            for (int i = 0; i < length; i++) {
                appendObject(stringBuffer, objArr[i], map);
                if (i != length - 1) {
                    stringBuffer.append(", ");
                }
            }
            // Removing the array here lets the same array appear twice side by side. Only an array
            // nested inside itself prints "...", so a = {1, a} gives "[1, [...]]".
            map.remove(objArr);
        } else {
            stringBuffer.append("...");
        }
        stringBuffer.append(']');
    }

    private static void appendBooleanArray(final StringBuffer stringBuffer, final boolean[] zArr) {
        stringBuffer.append('[');
        final int length = zArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(zArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendByteArray(final StringBuffer stringBuffer, final byte[] bArr) {
        stringBuffer.append('[');
        final int length = bArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(bArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendCharArray(final StringBuffer stringBuffer, final char[] cArr) {
        stringBuffer.append('[');
        final int length = cArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(cArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendShortArray(final StringBuffer stringBuffer, final short[] sArr) {
        stringBuffer.append('[');
        final int length = sArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(sArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendIntArray(final StringBuffer stringBuffer, final int[] iArr) {
        stringBuffer.append('[');
        final int length = iArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(iArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendLongArray(final StringBuffer stringBuffer, final long[] jArr) {
        stringBuffer.append('[');
        final int length = jArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(jArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendFloatArray(final StringBuffer stringBuffer, final float[] fArr) {
        stringBuffer.append('[');
        final int length = fArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(fArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }

    private static void appendDoubleArray(final StringBuffer stringBuffer, final double[] dArr) {
        stringBuffer.append('[');
        final int length = dArr.length;
        for (int i = 0; i < length; i++) {
            stringBuffer.append(dArr[i]);
            if (i != length - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append(']');
    }
}
