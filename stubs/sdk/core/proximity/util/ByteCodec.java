// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): hex text to bytes and back.
package sdk.core.proximity.util;

public final class ByteCodec {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteCodec() {
    }

    public static byte[] decode(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            text[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(text);
    }
}
