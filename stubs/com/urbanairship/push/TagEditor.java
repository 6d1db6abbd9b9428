// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): collects tag edits and applies them to the local tag set.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final Set<String> tags;
    private final Set<String> toAdd = new HashSet<>();
    private final Set<String> toRemove = new HashSet<>();
    private boolean clear;

    TagEditor(Set<String> tags) {
        this.tags = tags;
    }

    public TagEditor addTag(String tag) {
        toRemove.remove(tag);
        toAdd.add(tag);
        return this;
    }

    public TagEditor addTags(Set<String> newTags) {
        toRemove.removeAll(newTags);
        toAdd.addAll(newTags);
        return this;
    }

    public TagEditor removeTag(String tag) {
        toAdd.remove(tag);
        toRemove.add(tag);
        return this;
    }

    public TagEditor removeTags(Set<String> oldTags) {
        toAdd.removeAll(oldTags);
        toRemove.addAll(oldTags);
        return this;
    }

    public TagEditor clear() {
        clear = true;
        return this;
    }

    public void apply() {
        if (clear) {
            tags.clear();
        }
        tags.addAll(toAdd);
        tags.removeAll(toRemove);
    }
}
