// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): a cache held by this object only.
package sdk.core.proximity.internal.persistence;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class InMemoryObjectStore<T> implements ObjectCache<T> {
    private final Map<String, T> entries = new ConcurrentHashMap<>();

    public InMemoryObjectStore(Class<T> type) {
    }

    @Override
    public T get(String key, Class<T> type) {
        return entries.get(key);
    }

    @Override
    public void put(String key, T value) {
        entries.put(key, value);
    }
}
