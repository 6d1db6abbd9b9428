package app.sync.favorites;

import com.selbero.azimov.services.FavoriteSyncApi.FavoriteType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Represents objects returned from processing a sync endpoint: an overall error code and the response
 * items grouped by {@link FavoriteType}. Each item carries its own error code.
 *
 * @see ResponseItem
 */
public class SyncResponse {
    private final Map<FavoriteType, List<ResponseItem>> itemsByType;
    private final int errorCode;

    /**
     * requestId and message are accepted but not stored, so they cannot be read back later.
     */
    public SyncResponse(final String requestId,
                        final Map<FavoriteType, List<ResponseItem>> itemsByType,
                        final String message, final int errorCode) {
        this.itemsByType = itemsByType;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Map<FavoriteType, List<ResponseItem>> getItemsByType() {
        return this.itemsByType;
    }

    /** Represents a single response item from the sync endpoint. */
    public static class ResponseItem {
        private final String objectId;
        private final Date timestamp;
        private final int value;
        private final int errorCode;

        /**
         * The type argument is ignored; callers group items by type through the map key.
         */
        public ResponseItem(final String objectId, final FavoriteType type, final Date timestamp,
                            final int value, final int errorCode) {
            this.objectId = objectId;
            // A null timestamp becomes the time of construction, so getTimestamp never returns
            // null.
            this.timestamp = (timestamp != null) ? timestamp : new Date();
            this.value = value;
            this.errorCode = errorCode;
        }

        public int getValue() {
            return this.value;
        }
        public Date getTimestamp() {
            return this.timestamp;
        }

        public int getErrorCode() {
            return this.errorCode;
        }

        public String getObjectId() {
            return this.objectId;
        }
    }
}
