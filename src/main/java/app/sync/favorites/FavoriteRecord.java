package app.sync.favorites;

import com.selbero.azimov.services.FavoriteSyncApi.FavoriteType;

import java.util.Objects;

/** Represents factors of a favorite that need to be stored for proxy sync. */
public class FavoriteRecord {
    private final String objectId;
    private final FavoriteType type;
    private final String subtype;
    /**
     * Stored already formatted as an ISO 8601 string, ready for the request body.
     */
    private final String timestamp;
    private final int value;

    public FavoriteRecord(final String objectId, final FavoriteType type, final String subtype,
                          final String timestamp, final int value) {
        this.objectId = objectId;
        this.type = type;
        this.subtype = subtype;
        this.timestamp = timestamp;
        this.value = value;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public String getSubtype() {
        return this.subtype;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public FavoriteType getType() {
        return this.type;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Equality compares all five fields; a null objectId, type, subtype or timestamp on this side
     * throws. hashCode is computed from the same five fields.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof FavoriteRecord) {
            final FavoriteRecord record = (FavoriteRecord) object;
            return this.objectId.equals(record.getObjectId())
                    && this.type.equals(record.getType())
                    && this.subtype.equals(record.getSubtype())
                    && this.timestamp.equals(record.getTimestamp())
                    && this.value == record.getValue();
        }
        // Falls back to identity for non-FavoriteRecord objects, which is always false here.
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.objectId, this.type, this.subtype, this.timestamp, this.value);
    }
}
