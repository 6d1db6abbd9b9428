// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): the key of a beacon payload: its bytes in upper-case hex.
package sdk.core.proximity.util;

public final class Payloads {
    private Payloads() {
    }

    public static String toKey(byte[] payload) {
        return payload == null ? null : ByteCodec.encode(payload);
    }
}
