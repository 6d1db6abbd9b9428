/*
 * Bundles a timestamp, optional account info, a role list and authentication sessions keyed by
 * their type into one snapshot. Only the sessions are copied out on read.
 */
package app.attendee.sync;

import com.annimon.stream.Optional;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionStore {
    private long timestamp;
    private Map<String, AuthSession> sessions = new HashMap<>();
    private List<Role> entries;
    private Optional<AccountInfo> provider;

    public SessionStore(long timestamp, AccountInfo provider, List<Role> adminInfo, Collection<AuthSession> eventSessions) {
        this.timestamp = timestamp;
        // A null provider becomes an empty Optional, so callers test presence instead of checking
        // for null.
        this.provider = Optional.ofNullable(provider);
        this.entries = adminInfo;

        // One session per type; a later one of the same type replaces the earlier
        for (AuthSession each : eventSessions) {
            sessions.put(each.getType(), each);
        }
    }

    public Set<AuthSession> getSessions() {
        // A new set is built on each call, so adding to or removing from it leaves the stored map
        // unchanged.
        return new HashSet<>(sessions.values());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Optional<AccountInfo> getProvider() {
        return provider;
    }

    public List<Role> getEntries() {
        // The list passed to the constructor is returned as is, so changes to it are seen by every
        // holder.
        return entries;
    }
}
