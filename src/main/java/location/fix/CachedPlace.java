/*
 * Immutable value of three public final fields set once by the constructor; nothing here checks
 * them or fixes the units of status or lastSeen.
 */
package location.fix;

/**
 * A place signal seen by the device (a Wi-Fi access point): its id, its signal level and when it
 * was last seen.
 */
public class CachedPlace {
    public final String id;
    public final int status;
    public final long lastSeen;

    public CachedPlace(String id, int status, long lastSeen) {
        this.id = id;
        this.status = status;
        this.lastSeen = lastSeen;
    }
}
