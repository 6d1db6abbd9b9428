// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the actions by name, with the two default entries the app replaces (no push runs them here).
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private final Map<String, Entry> entries = new HashMap<>();

    public ActionRegistry() {
        register(new Entry(), "open_mc_action", "^mc");
        register(new Entry(), "deep_link_action", "^d");
    }

    private void register(Entry entry, String... names) {
        for (String name : names) {
            entries.put(name, entry);
        }
    }

    public Entry getEntry(String name) {
        return entries.get(name);
    }

    public static class Entry {
        Entry() {
        }

        /**
         * The action is ignored here, while the SDK makes it the entry's default.
         */
        public void setDefaultAction(Action action) {
        }
    }
}
