// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the communication store (obfuscated): d() keys, c(key) read, c(tx, key) remove, f() open a transaction.
package com.gimbal.internal.communication;

import com.gimbal.internal.persistance.q;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {
    /** Debug switch; b() tells whether removed communications are logged. */
    public static final Switch i = new Switch();

    private final Map<String, InternalCommunication> items = new LinkedHashMap<>();

    /** Expired: its expiry date has passed. */
    public static boolean a(InternalCommunication communication) {
        return communication.getExpiryDate() != 0L && communication.getExpiryDate() < System.currentTimeMillis();
    }

    public synchronized List<String> d() {
        return new ArrayList<>(items.keySet());
    }

    public synchronized Object c(String key) {
        return items.get(key);
    }

    public synchronized void c(q.b transaction, String key) {
        items.remove(key);
    }

    public q.b f() throws java.io.IOException {
        return new q.b();
    }

    public static final class Switch {
        public boolean b() {
            return false;
        }
    }
}
