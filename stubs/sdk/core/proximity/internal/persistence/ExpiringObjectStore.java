// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): a named store whose entries lapse the given number of seconds after they were put.
package sdk.core.proximity.internal.persistence;

import java.util.ArrayList;
import java.util.List;

public class ExpiringObjectStore<T> implements ObjectStore<T> {
    private final PersistentObjectStore<Object[]> store;
    private final long lifetimeMillis;

    public ExpiringObjectStore(Class<T> type, long lifetimeSeconds, String name) {
        this.store = new PersistentObjectStore<>(name);
        this.lifetimeMillis = lifetimeSeconds * 1000L;
    }

    private T live(String key, Object[] entry, Class<T> type) {
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() - (Long) entry[0] > lifetimeMillis) {
            store.remove(key);
            return null;
        }
        return type.isInstance(entry[1]) ? type.cast(entry[1]) : null;
    }

    @Override
    public T get(String key, Class<T> type) {
        return live(key, store.get(key, Object[].class), type);
    }

    @Override
    public List<T> getAll(Class<T> type) {
        List<T> all = new ArrayList<>();
        for (Object[] entry : store.getAll(Object[].class)) {
            T value = live((String) entry[2], entry, type);
            if (value != null) {
                all.add(value);
            }
        }
        return all;
    }

    @Override
    public void put(String key, T value) {
        store.put(key, new Object[] {System.currentTimeMillis(), value, key});
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }
}
