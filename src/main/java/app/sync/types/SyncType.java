package app.sync.types;

/** Specifier for a given method required to sync. */
public enum SyncType {
    /**
     * Each constant carries the method name the proxy URL builder sends for that sync;
     * PERSONAL_TIMES maps to "personal_time", not a plural.
     */
    AUTH("auth"),
    FAV_SYNC("favs"),
    REGISTRATIONS("registrations"),
    MEETINGS("meetings"),
    WEB_SURVEYS("websurveys"),
    RECOMMENDATIONS("recommendations"),
    PERSONAL_TIMES("personal_time");

    public final String method;

    SyncType(final String method) {
        this.method = method;
    }
}
