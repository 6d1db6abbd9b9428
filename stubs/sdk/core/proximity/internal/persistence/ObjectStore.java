// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): a keyed store of objects of one type.
package sdk.core.proximity.internal.persistence;

import java.util.List;

public interface ObjectStore<T> {
    T get(String key, Class<T> type);

    List<T> getAll(Class<T> type);

    void put(String key, T value);

    void remove(String key);
}
