// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a listener set that activates with its first listener and deactivates after its last.
package com.gimbal.internal.persistance;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ManagedListenerSet<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public final synchronized void addListener(T listener) {
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            onActivate();
        }
    }

    public final synchronized void removeListener(T listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            onDeactivate();
        }
    }

    @Override
    public final Iterator<T> iterator() {
        return listeners.iterator();
    }

    public abstract void onActivate();

    public abstract void onDeactivate();
}
