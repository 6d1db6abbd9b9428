// Stand-in for the Gimbal proximity SDK internals (sdk.core.proximity, not served): a keyed cache of objects of one type.
package sdk.core.proximity.internal.persistence;

public interface ObjectCache<T> {
    T get(String key, Class<T> type);

    void put(String key, T value);
}
