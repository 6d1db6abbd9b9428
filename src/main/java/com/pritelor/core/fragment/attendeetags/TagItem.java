/*
 * Immutable pair of a tag id and display name; the presenter fills the id from each filter's
 * value.
 */
package com.pritelor.core.fragment.attendeetags;

public class TagItem {
    private String id;
    private String name;

    public TagItem(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
