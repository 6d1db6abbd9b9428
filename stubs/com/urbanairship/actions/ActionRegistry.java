// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the actions by name, with the two default entries the app replaces.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private final Map<String, Entry> entries = new HashMap<>();

    public ActionRegistry() {
        register(new Entry(new OpenRichPushInboxAction()), "open_mc_action", "^mc");
        register(new Entry(new DeepLinkAction()), "deep_link_action", "^d");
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
        private Action defaultAction;

        Entry(Action defaultAction) {
            this.defaultAction = defaultAction;
        }

        public Action getDefaultAction() {
            return defaultAction;
        }

        public void setDefaultAction(Action action) {
            this.defaultAction = action;
        }
    }
}
