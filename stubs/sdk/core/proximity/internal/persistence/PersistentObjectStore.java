// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): the store kept under a name for the process's life (stores of one name share their
// entries); with a size limit the least recently used entries go first.
package sdk.core.proximity.internal.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersistentObjectStore<T> implements ObjectStore<T> {
    private static final Map<String, Map<String, Object>> STORES = new HashMap<>();
    private final Map<String, Object> entries;

    public PersistentObjectStore(String name) {
        this(name, Integer.MAX_VALUE);
    }

    public PersistentObjectStore(String name, final int maxEntries) {
        synchronized (STORES) {
            Map<String, Object> existing = STORES.get(name);
            if (existing == null) {
                existing = new LinkedHashMap<String, Object>(16, 0.75f, true) {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                        return size() > maxEntries;
                    }
                };
                STORES.put(name, existing);
            }
            entries = existing;
        }
    }

    @Override
    public T get(String key, Class<T> type) {
        synchronized (entries) {
            Object value = entries.get(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }

    @Override
    public List<T> getAll(Class<T> type) {
        List<T> all = new ArrayList<>();
        synchronized (entries) {
            for (Object value : entries.values()) {
                if (type.isInstance(value)) {
                    all.add(type.cast(value));
                }
            }
        }
        return all;
    }

    @Override
    public void put(String key, T value) {
        synchronized (entries) {
            entries.put(key, value);
        }
    }

    @Override
    public void remove(String key) {
        synchronized (entries) {
            entries.remove(key);
        }
    }
}
