/*
 * Resolves mask ids to byte arrays through one shared instance. getMask first tries an in-memory
 * map, then the persistent "proximity.datamasks" store, keyed by the upper-cased id. It decodes
 * the stored string with ByteCodec and caches the result under the id exactly as given.
 */
package proximity.store;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.core.proximity.internal.persistence.ObjectStore;
import sdk.core.proximity.internal.persistence.PersistentObjectStore;
import sdk.core.proximity.util.ByteCodec;

public final class DataMaskCache {
    private static DataMaskCache instance;
    private Map<String, byte[]> cache;
    private static int maxEntries = 2500;

    public ObjectStore<String> dataMasks =
            new PersistentObjectStore<String>("proximity.datamasks", maxEntries);
    
    private DataMaskCache() {
        cache = new LinkedHashMap<String, byte[]>();
    }
    
    public static DataMaskCache getInstance() {
        if (instance == null) {
            instance = new DataMaskCache();
        }
        
        return instance;
    }
    
    public final byte[] getMask(String maskId) {
        byte[] mask = cache.get(maskId);
        
        // Because the map keys keep their case, "ab" and "AB" are cached separately, though both
        // read the same stored entry.
        if (mask == null) {
            String dataMask =
                dataMasks.get(StringUtil.toUpperOrNull(maskId), String.class);
            
            // A stored literal "null" counts as absent; misses are not cached, so they are read
            // again on every call.
            if (dataMask != null && !dataMask.contentEquals("null")) {
                mask = ByteCodec.decode(dataMask);
                cache.put(maskId, mask);
            }
        }
        
        return mask;
    }
}
